/*
 * Promotion bar whose text a tap toggles between one line and a configured maximum. Setting
 * promotion, badge or viewModel pushes the text into the view model and decides whether the toggle
 * icon and click listener exist. A tap flips expanded, which swaps the icon and alpha, animates
 * the text height and then publishes the new state on expandedObservable. animateLines runs a 300
 * ms ValueAnimator that resizes the text view through PromotionBarHeightUpdateListener, and
 * PromotionBarAnimatorListener reapplies the line count when it ends. When badge is true or the
 * single-line resource is set, the toggle is hidden and maxLines reads 1.
 */
package com.obvador.app.platform.view.product.thumbnail

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.obvador.platform.core.ui.BindingUtils
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.core.ui.inflate
import com.obvador.app.platform.extensions.ViewVisibility
import platform.core.shared.app.data.product.model.Product
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel
import shop.modules.promotionbar.BR
import shop.modules.promotionbar.R
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import io.reactivex.subjects.PublishSubject

class PoqExpandablePromotionBar : FrameLayout, PromotionBar {

    /**
     * Receives a value only from the tap handler, carrying the state just applied.
     */
    private val expandedSubject = PublishSubject.create<Boolean>()

    /**
     * Read-only view of the subject, so subscribers cannot emit states themselves.
     */
    val expandedObservable = expandedSubject.hide()

    private val binding = inflate<ViewDataBinding>(this, R.layout.expandablePromotionBarLayout)

    private val textView = binding.root.findViewById<TextView>(R.id.promotion_bar_text)

    private val icon = binding.root.findViewById<ImageView>(R.id.promotion_bar_icon)

    private val singleLine = resources.getBoolean(R.bool.promotion_bar_single_line)

    override var promotion: String? = null
        set(value) {
            field = value
            // Re-evaluated on every change, because the text goes to the view model and the toggle
            // depends on the same state.
            refreshPromotion()
        }

    override var badge: Boolean = false
        set(value) {
            field = value
            refreshPromotion()
        }

    /**
     * Expanded line count, overridable by the maxLines XML attribute; the getter reports 1 while
     * the toggle is hidden, so a badge bar configured with 4 still reads 1.
     */
    var maxLines = resources.getInteger(R.integer.promotion_bar_max_lines)
        get() = if (shouldHideToggle()) 1 else field

    var expanded = false
        set(value) {
            field = value
            refreshExpansion()
        }

    override var viewModel: PromotionViewModel? = null
        set(value) {
            field = value
            BindingUtils.setVariable(binding, BR.viewModel, value)
            binding.executePendingBindings()
            // Re-pushes the stored promotion, so text set before the view model arrived still
            // reaches it.
            refreshPromotion()
        }

    override fun setupPromotionBar(product: Product) {
        super<PromotionBar>.setupPromotionBar(product)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    /**
     * Example: maxLines 3 gives 3 lines expanded and 1 collapsed; with badge set, both are 1.
     */
    internal val lines get() = if (expanded) maxLines else 1

    private fun shouldHideToggle() = badge || singleLine

    private fun refreshExpansion() {
        textView?.setLines(lines)
        if (expanded) {
            alpha = 0.8f
            icon?.setImageDrawable(ContextHelper.getTintedDrawable(context, R.drawable.icon_promotion_bar_close, R.color.promo_bar_icon_color))
        } else {
            alpha = 1.0f
            icon?.setImageDrawable(ContextHelper.getTintedDrawable(context, R.drawable.icon_promotion_bar_open, R.color.promo_bar_icon_color))
        }
        animateLines()
    }

    private fun refreshPromotion() {
        viewModel?.updatePromotion(promotion)
        icon?.let { ViewVisibility.visible(it, !shouldHideToggle()) }
        // A hidden toggle also drops the tap handler, so the bar cannot be expanded.
        if (shouldHideToggle()) setOnClickListener(null) else {
            setOnClickListener {
                // The setter updates the view and starts the animation before subscribers hear the
                // new state.
                expanded = !expanded
                expandedSubject.onNext(expanded)
            }
        }
    }

    private fun animateLines() {
        if (textView != null) {
            // Height from the last measure pass, read before the new line count is measured.
            val oldHeight = textView.measuredHeight
            textView.setLines(lines)
            // Width capped at the current width and height unconstrained, so the result is the
            // natural height of the new line count.
            textView.measure(View.MeasureSpec.makeMeasureSpec(textView.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val newHeight = textView.measuredHeight
            // Skips the animation when the height does not change, for example when both states
            // resolve to one line.
            if (oldHeight == newHeight) return
            ValueAnimator.ofInt(oldHeight, newHeight).apply {
                addUpdateListener(PromotionBarHeightUpdateListener(textView))
                addListener(PromotionBarAnimatorListener(textView, this, this@PoqExpandablePromotionBar))
                interpolator = FastOutSlowInInterpolator()
                duration = 300L
                start()
            }
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        with(context.obtainStyledAttributes(attrs, R.styleable.PoqExpandablePromotionBar)) {
            // The fallback comes through the getter, so it is already 1 when the single-line
            // resource is true.
            maxLines = getInteger(R.styleable.PoqExpandablePromotionBar_maxLines, maxLines)
            recycle()
        }
    }

}
