package com.obvador.app.platform.view.lookbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvador.app.platform.view.base.BaseActivity;

import sdk.retail.client.core.AppNavigator;
import sdk.retail.client.core.R;
import sdk.retail.client.core.domain.analytics.event.custom.EventTracker;
import sdk.retail.client.core.domain.analytics.screen.lookbook.HotspotTracker;
import sdk.retail.client.core.domain.lookbook.LookbookUseCase;
import sdk.retail.client.core.domain.model.lookbook.page.Look;
import sdk.retail.client.core.domain.usecase.lookbook.LookbookProductsUseCase;
import client.shop.sdk.main.util.DialogUtils;
import client.shop.sdk.main.util.ProgressDialogUtils;

import com.viewpagerindicator.PageIndicator;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Activity to display lookbook details and navigate to product details.
 */
public class LookbookActivity extends BaseActivity implements LookbookPageFragment.HotspotTapCallback, HasSupportFragmentInjector {

    /**
     * Logger tag.
     */
    private static final String logTag = LookbookActivity.class.getSimpleName();

    /**
     * Field key for the lookbookId.
     */
    private static final String LOOKBOOK_ID_KEY = "lookbookId";

    /**
     * Field key for the lookbookTitle.
     */
    private static final String LOOKBOOK_TITLE_KEY = "lookbookTitle";

    /**
     * UseCase to load a list of lookbook pages.
     */
    @Inject
    LookbookUseCase lookbookUseCase;

    /**
     * UseCase to load a list of products that appear in a lookbook.
     */
    @Inject
    LookbookProductsUseCase lookbookProductsUseCase;

    /**
     * Injector for Fragments.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    /**
     * The tracker to generate a Shop-The-Look Event through this Activity.
     */
    @Inject
    EventTracker shopTheLookTracker;

    /**
     * Tracker to track hotspot events.
     */
    @Inject
    HotspotTracker hotspotTracker;

    /**
     * Progress Bar.
     */
    private ProgressBar progressBar;

    /**
     * Viewpager to display the lookbook pages.
     */
    private ViewPager viewPager;

    /**
     * Button to close the Activity.
     */
    private ImageButton closeButton;

    /**
     * Indicator for the viewPager showing the position.
     */
    private PageIndicator viewPagerIndicator;

    /**
     * The id of the lookbook to be opened.
     */
    private int lookbookId;

    /**
     * The title of the lookbook to be opened.
     */
    private String lookbookTitle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Set before super.onCreate, so the flag already holds true while the base class's
        // onCreate runs.
        fullScreen = true;
        super.onCreate(savedInstanceState);

        enterFullScreen();
        setContentView(R.layout.activity_lookbook);
        // Without these extras the id falls back to 0 and the title is null. createIntent writes
        // both keys.
        lookbookId = getIntent().getIntExtra(LOOKBOOK_ID_KEY, 0);
        lookbookTitle = getIntent().getStringExtra(LOOKBOOK_TITLE_KEY);
        // Must come before setupCloseButton and loadLookbook, which both use the views bound here.
        bindViews();
        setupCloseButton();
        loadLookbook();

        // The title may be null if the intent lacked it.
        hotspotTracker.trackScreen(lookbookTitle);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {

        return fragmentInjector;
    }

    @Override
    public void onShopTheLookClicked(final Look look) {

        // getCurrentItem is the zero-based page index. Both trackers receive the same index so
        // their events line up.
        hotspotTracker.trackShopTheLook(lookbookTitle, viewPager.getCurrentItem());
        // No hotspot is involved in this event, so 0 and an empty title fill the hotspot id and
        // title positions.
        shopTheLookTracker.trackLookbook(lookbookTitle, "shopTheLook", 0, "", viewPager.getCurrentItem());
        Log.d(logTag, "Open lookbook products for " + String.valueOf(look.getId()));
        loadLookbookProducts(look);
    }

    @Override
    public void onHotspotClicked(final int hotspotId, final String title, final String deeplink) {

        hotspotTracker.trackHotspot(hotspotId, viewPager.getCurrentItem());
        shopTheLookTracker.trackLookbook(lookbookTitle, "hotspot", hotspotId, title, viewPager.getCurrentItem());
        AppNavigator.from(this).openHotspot(hotspotId, title, deeplink, "lookbook");
    }

    /**
     * Initializes the UI components.
     */
    private void bindViews() {

        progressBar = (ProgressBar) findViewById(R.id.activity_lookbook_progress);
        viewPager = (ViewPager) findViewById(R.id.activity_lookbook_viewpager);
        closeButton = (ImageButton) findViewById(R.id.activity_lookbook_close_button);
        viewPagerIndicator = (PageIndicator) findViewById(R.id.activity_lookbook_viewpager_indicator);
    }

    /**
     * Load lookbook pages.
     */
    private void loadLookbook() {

        // The pager stays hidden until showLookbookPages succeeds. On failure, only the error
        // dialog is shown and the pager remains gone.
        progressBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        final Disposable disposable = lookbookUseCase
                .load(lookbookId)
                .doFinally(() -> progressBar.setVisibility(View.GONE))
                .subscribe(result -> {

                    if (result.isSuccessful()) {

                        showLookbookPages(result.getData());
                    } else {

                        // The error from the result is shown as the dialog message. The activity
                        // stays open behind it.
                        DialogUtils.show(LookbookActivity.this, R.string.title_error, result.getErrorMessage(), R.string.action_ok);
                    }
                });
        // Kept in disposables together with this activity's other subscriptions.
        disposables.add(disposable);
    }

    /**
     * Sets up the close button.
     */
    private void setupCloseButton() {

        closeButton.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Load a list of products for a selected lookbook item.
     */
    private void loadLookbookProducts(final Look look) {

        // The same dialog instance is handed to ProgressDialogUtils.dismiss in the callback below.
        final ProgressDialog progress = ProgressDialogUtils.show(this, getString(R.string.message_loading));

        final Disposable disposable = lookbookProductsUseCase
                .load(look)
                .doFinally(() -> {

                    ProgressDialogUtils.dismiss(progress);
                })
                .subscribe(result -> {

                    if (result.isSuccessful()) {
                        // The lookbook title is passed along with the loaded products.
                        AppNavigator
                                .from(LookbookActivity.this)
                                .openProducts(lookbookTitle, result.getData());
                    } else {

                        DialogUtils.show(LookbookActivity.this, R.string.title_error, result.getErrorMessage(), R.string.action_ok);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Create the Lookbook pages adapter and set everything for the viewpager page and the viewpagerIndicator.
     *
     * @param lookbookPages A List of lookbook pages
     */
    private void showLookbookPages(final List<Look> lookbookPages) {

        viewPager.setVisibility(View.VISIBLE);
        // Each successful load builds a new adapter that replaces any previous one. The indicator
        // is attached only after the pager has its adapter.
        final LookbookPagerAdapter adapter = new LookbookPagerAdapter(getSupportFragmentManager(), lookbookPages);
        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager);
    }

    /**
     * Creates an Intent for LookbookActivity.
     *
     * @param context A Context
     * @param id      The id of the lookbook
     * @param title   The title of the lookbook
     * @return A activity intent
     */
    public static Intent createIntent(final Context context, final int id, final String title) {

        // The keys must match the ones read in onCreate, or the id and title fall back to 0 and
        // null.
        final Intent intent = new Intent(context, LookbookActivity.class);
        intent.putExtra(LOOKBOOK_ID_KEY, id);
        intent.putExtra(LOOKBOOK_TITLE_KEY, title);
        return intent;
    }
}
