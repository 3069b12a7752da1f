/*
 * Gives every activity injection before super.onCreate, an optional full screen, shared menu items
 * that start hidden, up and account navigation, a size dialog built on first use and a disposable
 * bag cleared on destroy. Subclasses set fullScreen before onCreate runs, reveal or hide menu
 * items through setupMenuItem and hideMenuItem, and change up behaviour by overriding navigateBack
 * or onNavigateUpFinish.
 */
package com.obvador.app.platform.view.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obvador.app.platform.R;
import com.obvador.app.platform.presentation.system.CustomSnackBar;
import com.obvador.app.platform.view.product.size.ProductSizeDialog;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import com.obvador.app.platform.view.account.MyAccountActivity;

import io.reactivex.disposables.CompositeDisposable;
import shop.platform.client.app.presentation.bag.viewmodel.AddToBagViewModel;

/**
 * Base of the app's activities: injection before onCreate, full screen, the shared menu items, up navigation
 * and the subscriptions that end with the activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Parallel to SHARED_TITLES: the id at each index is added with the title at the same index,
     * so both arrays must keep the same length and order.
     */
    private static final int[] SHARED_ITEMS = {R.id.action_home, R.id.action_my_account, R.id.action_more_pages};
    private static final int[] SHARED_TITLES = {R.string.action_home, R.string.action_my_account, R.string.action_more};

    public CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public CustomSnackBar customSnackBar;

    /**
     * Set before super.onCreate to open the screen without title bar and status bar.
     */
    protected boolean fullScreen;

    private ProductSizeDialog productSizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injects customSnackBar and the other members before anything in super.onCreate can use
        // them.
        AndroidInjection.inject(this);
        if (fullScreen) {
            // Window features must be requested before the content view exists, so this comes
            // before super.onCreate.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            enterFullScreen();
        }
        super.onCreate(savedInstanceState);
    }

    protected void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Offers the shared items, hidden until a screen sets one up; items the menu already has stay as they are.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SHARED_ITEMS.length; i++) {
            // An item the menu already has keeps its own title and visibility; only missing ones
            // are added, hidden.
            if (menu.findItem(SHARED_ITEMS[i]) == null) {
                menu.add(Menu.NONE, SHARED_ITEMS[i], Menu.NONE, SHARED_TITLES[i]).setVisible(false);
            }
        }
        // Returning true lets the menu be displayed.
        return true;
    }

    protected void setupMenuItem(Menu menu, @IdRes int id) {
        MenuItem item = menu.findItem(id);
        // A missing id is ignored rather than failing.
        if (item != null) {
            item.setVisible(true);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    protected void hideMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(false);
        }
    }

    protected void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar, the window title is set instead.
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; it goes through navigateBack, which by default
        // finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        if (item.getItemId() == R.id.action_my_account) {
            startActivity(MyAccountActivity.createIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void navigateBack() {
        onNavigateUpFinish();
    }

    public void onNavigateUpFinish() {
        finish();
    }

    /**
     * Builds the view model that adds products to the bag from this screen.
     */
    public AddToBagViewModel.Builder getPdpAddToBagViewModelBuilder() {
        return new AddToBagViewModel.Builder();
    }

    /**
     * The screen's name as the trackers know it.
     */
    public String getScreenName() {
        // For example, an activity class named CartActivity reports "CartActivity".
        return getClass().getSimpleName();
    }

    public ProductSizeDialog getProductSizeDialog() {
        // Built on first request and reused for the rest of the activity's life.
        if (productSizeDialog == null) {
            productSizeDialog = new ProductSizeDialog(this);
        }
        return productSizeDialog;
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding subscriptions before the activity is torn down.
        disposables.clear();
        super.onDestroy();
    }
}
