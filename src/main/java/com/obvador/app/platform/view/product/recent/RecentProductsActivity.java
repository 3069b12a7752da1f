package com.obvador.app.platform.view.product.recent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvador.platform.core.ui.ActivityLifecycleHelper;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.platform.core.ui.ContextHelper;

import platform.core.shared.app.data.product.model.Product;
import client.shop.sdk.main.data.repository.products.RecentProductsRepository;
import client.shop.sdk.main.data.repository.products.WishListRepository;
import client.shop.sdk.main.data.result.ErrorMessages;
import client.shop.sdk.main.data.service.RecentHistoryRepository;
import client.shop.sdk.main.ui.list.adapter.ProductListAdapter;
import client.shop.sdk.main.util.DialogUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the recently viewed products in a two-column grid. An action-bar button clears the history
 * after confirmation. Loading, content and empty state are separate layouts swapped in with
 * setContentView.
 */
public class RecentProductsActivity extends BaseActivity {

    /**
     * Related to the products in the history.
     */
    @Inject
    RecentProductsRepository recentProductsRepository;

    /**
     * Clears the recent products history.
     */
    @Inject
    RecentHistoryRepository recentHistoryRepository;

    /**
     * Stores the wish list.
     */
    @Inject
    WishListRepository wishListRepository;

    /**
     * Related to recycler view.
     */
    @Inject
    ProductListAdapter<Product> productAdapter;

    /**
     * Loaded products.
     */
    private List<Product> products;

    /**
     * Reference to the clear button on action bar.
     */
    private MenuItem clearMenuItem;

    /**
     * Checks the loaded products against the wish list and shows the empty state on success.
     */
    private void removeFavouritedProducts() {
        // Nothing is loaded yet, for example when onResume runs before the history request has
        // answered.
        if (products == null) {
            return;
        }

        // When the wish-list check reports true, the whole list is dropped and the empty state
        // shown, not just the matching products. A failed check leaves the list as it is.
        Disposable subscription = wishListRepository.removeFavourited(products).subscribe(result -> {
            if (result.isSuccessful() && result.getData()) {
                products = null;
                showEmptyState();
            }
        });

        disposables.add(subscription);
    }

    /**
     * Checks if list is empty.
     *
     * @return if list is empty.
     */
    private boolean isListEmpty() {
        // A null list means nothing was loaded or the history was cleared, and both count as
        // empty.
        return products == null || products.isEmpty();
    }

    /**
     * Updates the adapter on data changes.
     */
    private void updateAdapter() {
        // The adapter is only refreshed while there are products to show.
        if (isListEmpty() || productAdapter == null) {
            return;
        }

        productAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the recent products history.
     */
    private void clearHistory() {
        // The loading layout replaces the list until the clear request answers.
        showLoading();

        Disposable subscription = recentHistoryRepository.clear().subscribe(result -> {
            if (result.isSuccessful()) {
                // Dropping the list keeps isListEmpty true, so later onResume calls leave the
                // adapter alone.
                products = null;
                showEmptyState();
            } else {
                // On failure the list comes back and the error dialog is shown over it.
                showContent();
                showError(result.getErrorMessage());
            }
        });

        disposables.add(subscription);
    }

    /**
     * Loads the recent products.
     */
    private void loadHistory() {
        showLoading();

        Disposable subscription = recentProductsRepository.getRecentProducts().subscribe(result -> {
            if (result.isSuccessful()) {
                // A null or empty result is routed to the empty state by showContent.
                products = result.getData();

                showContent();
            } else {
                showError(result.getErrorMessage());
            }
        });

        disposables.add(subscription);
    }

    /**
     * Shows the empty state page.
     */
    private void showEmptyState() {
        // The clear action is hidden because there is nothing left to clear.
        setContentView(client.shop.R.layout.activity_recent_products_empty);
        // Null while the menu is not created yet, when the history answers first.
        if (clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }
    }

    /**
     * Shows loading view.
     */
    private void showLoading() {
        setContentView(client.shop.R.layout.content_loading);
    }

    /**
     * Sets the list of products into the recycler view.
     */
    private void setupRecyclerView() {
        // The activity_recent_products layout must already be set, because the view is looked up
        // in it.
        RecyclerView recyclerView = findViewById(client.shop.R.id.activity_recent_products_recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        productAdapter.setProducts(products);
        recyclerView.setAdapter(productAdapter);
    }

    /**
     * Shows the content view.
     */
    private void showContent() {
        if (isListEmpty()) {
            showEmptyState();

            return;
        }

        // The layout must be in place before setupRecyclerView looks up the recycler view.
        setContentView(client.shop.R.layout.activity_recent_products);
        setupRecyclerView();
    }

    /**
     * Shows the clear dialog.
     */
    private void confirmClearHistory() {
        DialogUtils.showConfirmation(this, client.shop.R.string.message_product_list_clear_title,
                client.shop.R.string.message_product_list_clear_text, client.shop.R.string.action_yes,
                client.shop.R.string.action_no,
                new DialogUtils.Listener() {

                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        // Only the positive button clears the history. The negative handler does
                        // nothing.
                        clearHistory();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {

                    }

                });
    }

    /**
     * Creates an intent from the context.
     *
     * @param context the context
     *
     * @return Intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RecentProductsActivity.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActivityLifecycleHelper.onActivityCreated(this);
        showLoading();
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(client.shop.R.menu.recent_products, menu);

        // Kept so showEmptyState can hide the clear action later.
        clearMenuItem = menu.findItem(client.shop.R.id.activity_recent_products_clear_action_button);
        clearMenuItem.setIcon(ContextHelper.getTintedDrawable(this, client.shop.R.drawable.action_button_delete,
                client.shop.R.color.color_label_top_bar));

        return true;
    }

    @Override
    protected void onDestroy() {
        productAdapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear action only opens the confirmation dialog. The event is still passed on to the
        // base class.
        if (item.getItemId() == client.shop.R.id.activity_recent_products_clear_action_button) {
            confirmClearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate, when products may
        // still be null.
        removeFavouritedProducts();
        updateAdapter();
    }

    /**
     * Displays an error message with the most appropriate content.
     *
     * @param message Assigned error message
     */
    private void showError(final String message) {
        DialogUtils.show(this, client.shop.R.string.title_error, ErrorMessages.format(message),
                client.shop.R.string.action_ok);
    }

}
