package com.obvador.app.platform.view.contentBlocks.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.retail.client.core.R;
import sdk.retail.client.core.domain.model.cart.item.QuantityItem;

/**
 * Provides a QuantitySelector, which can change the quantity of a product within a specific cart
 * item.
 */
public class QuantitySelector extends LinearLayout {

    /**
     * Model of the quantity selector.
     */
    private QuantityItem quantityItem;

    /**
     * Root view.
     */
    private View rootView;

    /**
     * Subtraction icon.
     */
    private ImageView minusImageView;

    /**
     * Addition icon.
     */
    private ImageView plusImageView;

    /**
     * Quantity.
     */
    private TextView quantityTextView;

    /**
     * Creates a QuantitySelector.
     *
     * @param context Instance of Context
     */
    public QuantitySelector(Context context) {
        super(context);

        // inflateView must run before bindViews, because bindViews looks up the child views inside
        // rootView, which is null until inflation.
        inflateView(context);
        bindViews();
    }

    /**
     * Creates a QuantitySelector.
     *
     * @param context Instance of Context
     * @param attrs   Instance of AttributeSet
     */
    public QuantitySelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
        bindViews();
    }

    /**
     * Set the quantity of the quantity selector.
     *
     * @param quantity Quantity
     */
    public void setQuantity(final int quantity) {
        // Needs setupView to have run first, since quantityItem is null until then. The new value
        // is written into the caller's model object, not into a copy.
        quantityItem.setQuantity(quantity);
        updateQuantityText();
    }

    /**
     * Sets up the view with the given model.
     *
     * @param quantityItem Instance of the model
     */
    public void setupView(final QuantityItem quantityItem) {
        // Only the reference is kept, so every later quantity change made by this view is visible
        // to whoever owns the model.
        this.quantityItem = quantityItem;

        updateQuantityText();
        // Each call replaces the previous click listeners. The minus icon's enabled state is taken
        // from the model's quantity at this moment.
        setupMinusImageView(this.quantityItem);
        setupPlusImageView(this.quantityItem);
    }

    /**
     * Gets reference to UI components.
     */
    private void bindViews() {
        minusImageView = rootView.findViewById(R.id.component_quantity_selector_minus_image_view);
        plusImageView = rootView.findViewById(R.id.component_quantity_selector_plus_image_view);
        quantityTextView = rootView.findViewById(R.id.component_quantity_selector_quantity_text_view);
    }

    /**
     * Sets the text of the quantity view.
     */
    private void updateQuantityText() {

        final int quantity = quantityItem.getQuantity();
        quantityTextView.setText(String.valueOf(quantity));
    }

    /**
     * Inflates the layout of the view.
     *
     * @param context Instance of Context
     */
    private void inflateView(final Context context) {

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added to this view and inflate returns this view,
        // so rootView and this are the same object.
        rootView = layoutInflater.inflate(R.layout.component_quantity_selector, this, true);
    }

    /**
     * Sets enable/disable the minus drawable depending of the quantity.
     *
     * @param quantity Quantity
     */
    private void setMinusDrawableEnabled(int quantity) {

        // Minus is enabled only above 1. For example, a quantity of 1 disables it and 2 enables
        // it, so the minus icon cannot take the quantity below 1.
        final boolean quantityIsGreatThanOne = quantity > 1;
        minusImageView.setEnabled(quantityIsGreatThanOne);
    }

    /**
     * Setups the minus image view.
     *
     * @param quantityItem Instance of the model
     */
    private void setupMinusImageView(final QuantityItem quantityItem) {

        setMinusDrawableEnabled(quantityItem.getQuantity());

        minusImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The current quantity is read from the model at click time, so clicks made in
                // quick succession build on each other.
                int quantity = quantityItem.getQuantity() - 1;
                // Runs before setQuantity so the model still holds the old value to compare
                // against.
                refreshMinusState(quantity);
                setQuantity(quantity);
            }
        });
    }

    /**
     * Refresh the state of the minus drawable.
     *
     * @param quantity Quantity
     */
    private void refreshMinusState(int quantity) {

        final boolean minusStaysEnabled;
        // The state is reset only when the old or the new quantity is 1 or less. For example, 2 to
        // 1 disables, 1 to 2 enables, and 5 to 6 leaves it enabled.
        minusStaysEnabled = quantityItem.getQuantity() > 1 && quantity > 1;

        if (!minusStaysEnabled) {
            setMinusDrawableEnabled(quantity);
        }
    }

    /**
     * Setups the plus image view.
     *
     * @param quantityItem Instance of the model
     */
    private void setupPlusImageView(final QuantityItem quantityItem) {

        plusImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int quantity = quantityItem.getQuantity() + 1;
                refreshMinusState(quantity);
                setQuantity(quantity);
            }
        });
    }
}
