/*
 * Shows a heart icon for one product and toggles its wish-list membership on tap. A tap flips the
 * product's favourite flag and icon at once, then asks the wish-list service to add or remove it;
 * on success the shared wish-list store is updated, a snackbar is shown and tracking is recorded,
 * and on failure the flag is restored and an error dialog appears. While attached to a window it
 * also follows the store's id set, so changes made elsewhere repaint the icon. setProduct must
 * come before any tap or redraw, since the click handler and icon read the product.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvador.app.platform.model.AppConfig;
import com.obvador.app.platform.view.base.BaseActivity;

import client.shop.sdk.main.AppLocator;
import client.shop.sdk.main.R;
import platform.core.shared.app.data.product.model.Product;
import client.shop.sdk.main.data.repository.wishlist.WishListStore;
import client.shop.sdk.main.data.result.ErrorMessages;
import client.shop.sdk.main.data.service.WishListService;
import client.shop.sdk.main.data.tracking.analytics.commerce.ProductAnalytics;
import client.shop.sdk.main.data.tracking.events.favourite.FavouriteTracker;
import client.shop.sdk.main.data.tracking.events.product.ProductTracker;
import client.shop.sdk.main.util.DialogUtils;
import com.obvador.platform.core.ui.ContextHelper;

import io.reactivex.disposables.Disposable;

import java.util.Set;

@Deprecated
public class FavouriteImageView extends AppCompatImageView {

    /**
     * Optional; it is told the new flag on every icon update, including updates caused by store
     * changes.
     */
    private FavouriteListener listener;

    private Product product;

    /**
     * Kept from the constructor; the service callbacks cast it to BaseActivity for the snackbar
     * and the subscription list, so the view must live in such an activity.
     */
    private Context context;

    private WishListService wishListService;

    private AppConfig appConfig;

    private WishListStore wishListStore;

    private FavouriteTracker favouriteTracker;

    private ProductTracker productTracker;

    private ProductAnalytics productAnalytics;

    /**
     * Subscription for the products in the wish list.
     */
    private Disposable favouriteSubscription;

    private void initDependencies() {
        wishListService = AppLocator.services().wishListService();

        appConfig = AppLocator.appConfig();

        wishListStore = AppLocator.wishListStore();
        favouriteTracker = AppLocator.services().favouriteTracker();
        productTracker = AppLocator.services().productTracker();
        productAnalytics = AppLocator.services().productAnalytics();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onFavouriteChanged(product.isFavourite());
        }
    }

    private void removeFromWishList() {
        Disposable subscription = wishListService.remove(product.getId()).subscribe(result -> {
            if (result.isSuccessful()) {
                wishListStore.remove(product.getId());

                ((BaseActivity) context).customSnackBar.show(this,
                        getResources().getString(R.string.message_removed_from_wish_list));

                productTracker.trackRemoved(product);
            } else {
                // The tap had already cleared the flag, so a failed removal sets it back to true
                // and redraws.
                product.setFavourite(true);
                updateIcon();
                showError(result.getErrorMessage());
            }
        });

        ((BaseActivity) context).disposables.add(subscription);
    }

    /**
     * Runs after the tap flipped the flag, so a flag that is now true means the product was just
     * favourited and must be added.
     */
    private void toggleFavourite() {
        if (product.isFavourite()) {
            addToWishList();
        } else {
            removeFromWishList();
        }
    }

    private void addToWishList() {
        Disposable subscription = wishListService.add(product).subscribe(result -> {
            if (result.isSuccessful()) {
                wishListStore.add(product.getId());

                ((BaseActivity) context).customSnackBar.show(this,
                        getResources().getString(R.string.message_added_to_wish_list));

                favouriteTracker.trackFavourite(product);
                // Sends the raw price value with the configured currency code; the tracker below
                // gets the same price formatted with the app's price format string.
                productAnalytics.trackAddition(product.getTitle(), String.valueOf(product.getId()),
                        product.getBrand(), product.getCategory(), product.getPrice().getValue(),
                        AppLocator.appConfig().getCurrencyCode());

                productTracker.trackAdded(product,
                        String.format(appConfig.getProductPriceStringFormat(), product.getPrice().getValue()));
            } else {
                // The tap had set the flag to true, so a failed add puts it back to false.
                product.setFavourite(false);
                updateIcon();
                showError(result.getErrorMessage());
            }
        });

        ((BaseActivity) context).disposables.add(subscription);
    }

    /**
     * Draws the icon for the current flag before any tap can happen.
     */
    protected void setupClickListener() {
        updateIcon();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag and the icon change at once, before the service answers; a failed
                // answer turns them back.
                product.setFavourite(!product.isFavourite());

                updateIcon();

                toggleFavourite();
            }

        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each emission of the store's id set goes to syncWithWishList; the subscription is
        // disposed on detach.
        favouriteSubscription = AppLocator.wishListStore().observeIds().subscribe(this::syncWithWishList);
    }

    @Override
    protected void onDetachedFromWindow() {
        favouriteSubscription.dispose();

        super.onDetachedFromWindow();
    }

    /**
     * Displays an error message with the most appropriate content.
     *
     * @param message Assigned error message
     */
    private void showError(final String message) {
        DialogUtils.show(this.context, R.string.title_error,
                ErrorMessages.format(message), R.string.action_ok);
    }

    /**
     * Updates the current information in the wish list.
     *
     * @param ids current products in the wish list.
     */
    private void syncWithWishList(Set<Integer> ids) {
        if (product == null) {
            return;
        }

        // Repaints only on a mismatch: with ids {4, 9}, product 9 not yet marked favourite gets
        // the flag set and a redraw, while product 5 already unmarked is left alone.
        boolean isFav = ids.contains(product.getId());
        if (product.isFavourite() != isFav) {
            product.setFavourite(isFav);
            updateIcon();
        }
    }

    public void setListener(FavouriteListener listener) {
        this.listener = listener;
    }

    public void setProduct(Product product) {
        // A null product is ignored and keeps any product set earlier.
        if (product == null) {
            return;
        }

        this.product = product;
        // Seeds the flag from the store's current contents, overwriting whatever the product
        // carried.
        this.product.setFavourite(AppLocator.wishListStore().contains(this.product.getId()));

        setupClickListener();
    }

    /**
     * Selected and unselected drawables get different tints, and every call also notifies the
     * listener.
     */
    protected void updateIcon() {
        setImageDrawable(product.isFavourite()
                ? ContextHelper.getTintedDrawable(context, R.drawable.favourite_selected,
                R.color.colorFavouriteImageView)
                : ContextHelper.getTintedDrawable(context, R.drawable.favourite_unselected,
                R.color.colorFavouriteBorderImageView));

        notifyListener();
    }

    public interface FavouriteListener {
        void onFavouriteChanged(boolean favourite);
    }

    public FavouriteImageView(Context context) {
        super(context);

        this.context = context;

        initDependencies();
    }

    public FavouriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initDependencies();
    }

}
