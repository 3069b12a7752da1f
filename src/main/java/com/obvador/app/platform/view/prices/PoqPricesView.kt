/*
 * Implements PriceUi as a row or column of three text views (normal, special, old) and shows a
 * subset of them for each kind of price. PricesView hands in its TypedArray through
 * applyStyledAttributes, which sets the old price's padding and whether a hidden old price keeps
 * its space. setPrice wraps a PriceInfo in Prices and goes through bindPrices, which picks one of
 * three private binders. applyOldPriceMargin reads the current orientation, so orientation must
 * already be set when the attributes are applied.
 */
package com.obvador.app.platform.view.prices

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obvador.app.platform.R
import com.obvador.app.platform.domain.product.model.PriceInfo
import com.obvador.app.platform.model.Prices

open class PoqPricesView : LinearLayoutCompat, PriceUi {

    private val normalPriceView: TextView
    private val specialPriceView: TextView
    private val oldPriceView: TextView
    /**
     * Stays false until applyStyledAttributes runs, and only bindNormalPrice reads it.
     */
    private var keepOldPriceSpace: Boolean = false

    /**
     * All three constructors inflate the same layout and look up the same ids; the fields are
     * non-null, so view_prices must contain all three ids.
     */
    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.view_prices, this)
        normalPriceView = findViewById(R.id.prices_normal_price)
        specialPriceView = findViewById(R.id.prices_special_price)
        oldPriceView = findViewById(R.id.prices_old_price)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(getContext(), R.layout.view_prices, this)
        normalPriceView = findViewById(R.id.prices_normal_price)
        specialPriceView = findViewById(R.id.prices_special_price)
        oldPriceView = findViewById(R.id.prices_old_price)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.view_prices, this)
        normalPriceView = findViewById(R.id.prices_normal_price)
        specialPriceView = findViewById(R.id.prices_special_price)
        oldPriceView = findViewById(R.id.prices_old_price)
    }

    /**
     * PricesView recycles the array right after this call, so all values are read here and none of
     * them keep the array.
     */
    override fun applyStyledAttributes(styledAttributes: TypedArray) {
        applyOldPriceMargin(styledAttributes)
        keepOldPriceSpace = readKeepOldPriceSpace(styledAttributes)
    }

    /**
     * A null price binds nothing, so the views keep whatever was bound before.
     */
    override fun setPrice(priceInfo: PriceInfo?) {
        if (priceInfo != null) {
            val prices = Prices(priceInfo)
            bindPrices(prices)
        }
    }

    /**
     * Clearance is tested first, so a Prices that is both clearance and special shows the
     * clearance price.
     */
    override fun bindPrices(prices: Prices) {
        if (prices.isClearance) {
            bindClearancePrice(prices)
        } else if (prices.isSpecialPrice) {
            bindSpecialPrice(prices)
        } else {
            bindNormalPrice(prices)
        }
    }

    private fun readKeepOldPriceSpace(styledAttributes: TypedArray): Boolean {
        // When the attribute is absent, the default comes from a bool resource.
        return styledAttributes.getBoolean(R.styleable.PricesView_keepOldPriceSpace, resources.getBoolean(R.bool.prices_old_keep_space))
    }

    private fun applyOldPriceMargin(styledAttributes: TypedArray) {
        val specialOldMargin = styledAttributes.getDimensionPixelSize(R.styleable.PricesView_specialOldMargin, resources.getDimensionPixelSize(R.dimen.prices_special_old_margin))
        // The margin goes on the left when laid out horizontally, on top otherwise
        val horizontal = orientation == LinearLayoutCompat.HORIZONTAL
        // For example, a horizontal layout with an 8px margin gives padding left 8 and top 0, and
        // a vertical one gives left 0 and top 8.
        val left = if (horizontal) specialOldMargin else 0
        val top = if (horizontal) 0 else specialOldMargin
        // Setting padding replaces any right and bottom padding from the layout with 0.
        oldPriceView.setPadding(left, top, 0, 0)
    }

    /**
     * The clearance price goes in the special view, and the normal price goes in the old view.
     */
    private fun bindClearancePrice(prices: Prices) {
        specialPriceView.text = prices.getClearancePrice()
        oldPriceView.text = prices.getNormalPrice()
        normalPriceView.visibility = View.GONE
        specialPriceView.visibility = View.VISIBLE
        oldPriceView.visibility = View.VISIBLE
    }

    private fun bindSpecialPrice(prices: Prices) {
        specialPriceView.text = prices.getSpecialPrice()
        oldPriceView.text = prices.getNormalPrice()
        normalPriceView.visibility = View.GONE
        specialPriceView.visibility = View.VISIBLE
        oldPriceView.visibility = View.VISIBLE
    }

    private fun bindNormalPrice(prices: Prices) {
        normalPriceView.text = prices.getNormalPrice()
        normalPriceView.visibility = View.VISIBLE
        specialPriceView.visibility = View.GONE
        // INVISIBLE keeps the old price's space in the layout while GONE removes it, so normal
        // prices can line up with discounted ones.
        oldPriceView.visibility = if (keepOldPriceSpace) View.INVISIBLE else View.GONE
    }
}
