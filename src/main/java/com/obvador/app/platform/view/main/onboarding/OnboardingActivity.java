/*
 * Shows onboarding pages in a swipeable pager and, when the user finishes, records completion and
 * moves on to the home screen or a pending deep link. onCreate creates the deep link component,
 * binds views and subscribes to the page use case. A successful result is mapped into
 * onboardingPages, preloaded and then wired into the pager adapter, the indicator and a scroll
 * listener. While the user scrolls, the pager background blends between the colours of
 * neighbouring pages. Both the get-started button and onOnboardingClosed mark onboarding complete,
 * but only the button navigates onward.
 */
package com.obvador.app.platform.view.main.onboarding;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvador.app.platform.presentation.splash.view.PendingDeepLink;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.main.onboarding.model.OnboardingPage;

import sdk.retail.client.core.R;
import sdk.retail.client.core.domain.analytics.event.custom.EventTracker;
import sdk.retail.client.core.domain.analytics.screen.onboarding.OnboardingTracker;
import sdk.retail.client.core.domain.common.Result;
import sdk.retail.client.core.domain.common.OnboardingPageData;
import sdk.retail.client.core.domain.usecase.onboarding.OnboardingPagesUseCase;
import sdk.retail.client.core.domain.usecase.settings.CompletionUseCase;
import com.obvador.app.platform.mapper.Mapper;
import shop.mobile.app.platform.navigation.LinkNavigator;
import sdk.retail.client.core.ui.onboarding.OnboardingPageFragment;
import sdk.retail.links.feature.deeplink.ui.builder.DeepLinkBuilder;
import sdk.retail.links.feature.deeplink.ui.di.DeepLinkComponent;
import sdk.retail.links.feature.deeplink.ui.di.factory.DeepLinkBuilderProvider;
import com.obvador.domain.error.DeepLinkError;
import sdk.retail.links.model.DeepLinkResult;

import com.viewpagerindicator.PageIndicator;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class OnboardingActivity extends BaseActivity implements OnboardingPageFragment.Listener,
        HasSupportFragmentInjector {

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    /**
     * Stays null until a successful page load; the scroll listener that reads it is only
     * registered after it is set.
     */
    public List<OnboardingPage> onboardingPages;
    @Inject
    protected LinkNavigator linkNavigator;

    @Inject
    EventTracker eventTracker;

    @Inject
    OnboardingTracker onboardingTracker;

    @Inject
    OnboardingPagesUseCase onboardingPagesUseCase;

    /**
     * Turns the use case's page data into the page models used by the adapter, the preloader and
     * the colour lookup.
     */
    @Inject
    Mapper<List<OnboardingPage>, List<OnboardingPageData>> pageMapper;

    @Inject
    CompletionUseCase completionUseCase;

    @Inject
    DeepLinkBuilderProvider componentFactory;

    /**
     * Created in onCreate before the button listener exists, and supplies both the builder and the
     * handler used in handleDeepLink.
     */
    private DeepLinkComponent deepLinkComponent;

    private OnboardingPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    private Button getStartedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        deepLinkComponent = componentFactory.create(this);

        // Views are bound first: the pages may arrive at once and are put straight into the pager.
        bindViews();
        loadPages();
        setupGetStartedButton();

        eventTracker.trackOnboarding("begin");
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
        // Full screen is entered again on every resume, after the base class has resumed.
        enterFullScreen();
    }

    @Override
    public void onOnboardingClosed() {

        // Records and reports completion, then only finishes this activity; unlike the get-started
        // button, it opens neither home nor a deep link.
        completionUseCase.complete();
        onboardingTracker.trackCompleted();
        finish();
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {

        return fragmentInjector;
    }

    /**
     * Creates Intent from OnboardingActivity.
     *
     * @param context A Context
     * @return A tutorial intent
     */
    public static Intent createIntent(final Context context) {

        return new Intent(context, OnboardingActivity.class);
    }

    private void bindViews() {

        viewPager = (ViewPager) findViewById(R.id.container);
        getStartedButton = (Button) findViewById(R.id.onboarding_activity_get_started_btn);
        pageIndicator = (PageIndicator) findViewById(R.id.onboarding_activity_view_pager_indicators);
    }

    /**
     * Opens the pending deep link if there is one, otherwise the home screen.
     */
    private void navigateAfterSplash() {

        // With no pending link, home is opened and the splash finished here; otherwise
        // handleDeepLink resolves the link asynchronously and handles home and splash itself.
        if (PendingDeepLink.get() == null) {

            linkNavigator.openHome();
            linkNavigator.finishSplash();
        } else {

            handleDeepLink(PendingDeepLink.get());
        }
    }

    private void loadPages() {

        final Disposable disposable = onboardingPagesUseCase
                .load()
                .subscribe(this::onPagesLoaded);
        disposables.add(disposable);
    }

    private void setupGetStartedButton() {

        getStartedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Completion is recorded before navigating, so it is stored whichever route
                // navigateAfterSplash takes.
                completionUseCase.complete();
                onboardingTracker.trackCompleted();

                eventTracker.trackOnboarding("complete");
                navigateAfterSplash();
            }
        });
    }

    private void setupPagerAdapter() {

        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), onboardingPages);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupPageIndicator() {

        pageIndicator.setViewPager(viewPager);
    }

    private void setupPageListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // positionOffset runs from 0 to 1 as the page at position slides toward the next
                // one.
                updateBackgroundColor(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPager() {

        // The adapter is set first, so the indicator and listener attach to a pager that already
        // holds the pages.
        setupPagerAdapter();
        setupPageIndicator();
        setupPageListener();
    }

    private void onPagesLoaded(final Result<List<OnboardingPageData>> pagesResult) {

        // On failure nothing is shown: the pager keeps no adapter and onboardingPages stays null.
        if (pagesResult.isSuccessful()) {

            final List<OnboardingPageData> pageData = pagesResult.getData();
            onboardingPages = pageMapper.map(pageData);
            // Preloading starts before the pager is set up, so the pages' content can begin
            // loading before they are displayed.
            new OnboardingPagePreloader().preload(this, onboardingPages);
            setupPager();
        }
    }

    /**
     * Returns the background colour of the page, or -1 if it has none.
     */
    private int parsePageColor(final int position) {

        final String colorCode = onboardingPages.get(position).getBackgroundColor();
        // -1 is 0xFFFFFFFF, which is opaque white in ARGB. Color.parseColor throws
        // IllegalArgumentException for a non-empty code it cannot parse.
        return TextUtils.isEmpty(colorCode) ? -1 : Color.parseColor(colorCode);
    }

    private boolean isLastPage(final int position) {

        // The last page is the one at index size minus one.
        return position == onboardingPages.size() - 1;
    }

    /**
     * Blends the background colour of the current page into the one of the next page while scrolling.
     */
    private void updateBackgroundColor(final int position,
                                      final float positionOffset) {

        // A new evaluator is created on every scroll callback.
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        final int color1 = parsePageColor(position);
        final int color;

        // For example, position 0 with offset 0.25 gives a colour a quarter of the way from page
        // 0's colour to page 1's. The last page has no next page, so its own colour is used, which
        // avoids reading past the end of the list.
        if (!isLastPage(position)) {

            final int color2 = parsePageColor(position + 1);
            color = interpolateColor(positionOffset, color1, color2, evaluator);
        } else {

            color = color1;
        }

        viewPager.setBackgroundColor(color);
    }

    private Integer interpolateColor(float fraction,
                                     int startValue,
                                     int endValue,
                                     ArgbEvaluator evaluator) {

        // ArgbEvaluator blends alpha, red, green and blue separately and returns a boxed Integer.
        return (Integer) evaluator
                .evaluate(fraction, startValue, endValue);
    }

    private void handleDeepLink(final DeepLinkResult<String, DeepLinkError> deepLink) {

        // The pending link is cleared before building, so it is used only once; a later call to
        // navigateAfterSplash would go home.
        PendingDeepLink.set(null);

        final DeepLinkBuilder builder = deepLinkComponent.builder();
        // When a link resolves, home is opened first, the link is handled on top of it, and then
        // the splash is finished.
        builder
                .getLink()
                .observe(this, url -> {

                    // Home is opened first, then the link is handled, then both are opened
                    // together.
                    linkNavigator.openHome(null, null);
                    deepLinkComponent
                            .handler()
                            .handle(url);
                    linkNavigator.finishSplash();
                });

        builder
                .getError()
                .observe(this, throwable -> {
                    // On error, home opens with the deep link error message, and the splash is
                    // still finished so the user is not left stuck.
                    linkNavigator.openHome(getResources().getString(R.string.message_error_deeplink), null);
                    linkNavigator.finishSplash();
                });
        // Both observers are attached before build is called, so either outcome the builder emits
        // has a listener.
        builder.build(deepLink);
    }
}
