/*
 * Exposes the name of the selected colour to data binding.
 */
package platform.core.shared.app.ui.pdp.section

import androidx.databinding.ObservableField
import platform.core.shared.app.data.product.model.Product

/**
 * The name of the product's colour in view.
 */
class ProductInfoSectionViewModel {
    val colorName = ObservableField<String>()

    fun update(product: Product) {
        // With no selectedColorId, or no colour that matches it, the field is set to null.
        colorName.set(product.colors.firstOrNull { it.id == product.selectedColorId }?.name)
    }
}
