/*
 * Holds the promotion text in an ObservableField, so data-bound views refresh whenever
 * updatePromotion sets a new value.
 */
package shop.modules.core.common.ui.product.thumbnail.promotion

import androidx.databinding.ObservableField

/**
 * The promotion text a bar shows.
 */
class PromotionViewModel {

    val promotion = ObservableField<String?>()

    fun updatePromotion(promotion: String?) {
        this.promotion.set(promotion)
    }
}
