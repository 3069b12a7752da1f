package com.obvador.platform.view.product.promotion.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.view.product.resources.R

/**
 * Default implementation of [PromotionListBase].
 */
open class PoqPromotionListView : PromotionListBase {

    /**
     * Flag for indicating is promotion is set.
     */
    private var populated = false

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context the [Context] the view is running in
     * @param attrs the attributes of the XML tag that is inflating the view
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    /**
     * Constructor that is called when inflating a view from XML or when creating
     * a view programmatically.
     *
     * @param context the [Context] the view is running in
     * @param defStyle the default style the view must be applied
     */

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = VERTICAL
    }

    /**
     * Constructor that is called when creating a view programmatically.
     *
     * @param context the [Context] the view is running in
     */
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    /**
     * Iterate each promotion from input to be add into a list of [PromotionView]s.
     *
     * @param promotions list of promotion models.
     */
    private fun addPromotions(promotions: List<String>) {
        promotions.forEachIndexed { index, promotion ->
            addPromotionView(promotion)
            // Dividers go only between items, so 3 promotions give 3 rows and 2 dividers.
            if (isNotLastIndex(index, promotions)) {
                addDivider()
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun setUp(promotions: List<String>) {
        // Promotions are added only on the first call. Later calls are ignored, so a repeated
        // setUp never duplicates rows. An empty first list still sets the flag, so later lists are
        // ignored too.
        if (!populated) {
            addPromotions(promotions)
            populated = true
        }
    }

    /**
     * Add and set up a promotion view.
     *
     * @param promotion promotion model.
     */
    private fun addPromotionView(promotion: String) {
        // This is inflated without a parent, so it is attached by the next line.
        val promotionView: View =
            ContextHelper.getActivity(context).layoutInflater.inflate(R.layout.promotion_list_container, null);
        addView(promotionView)
        (promotionView as PromotionView).setUp(promotion)
    }

    /**
     * Evaluates if index is not the last index.
     *
     * @param index index to be evaluated.
     * @param promotions list of promotion models.
     *
     * @return true if index is not the last index.
     */
    private fun isNotLastIndex(index: Int, promotions: List<String>): Boolean =
        index != promotions.size - 1

    /**
     * Add a horizontal line as a divider for promotions' views.
     */
    private fun addDivider() {
        // Passing this as the root attaches the divider straight to the list, so no addView is
        // needed.
        ContextHelper.getActivity(context).layoutInflater.inflate(R.layout.divider_horizontal_line, this);
    }
}
