/*
 * Binds each product to a list tile. The image loads through Glide. Price, promotion, colour
 * swatches and the favourite heart are set from the product, and a tap opens the product's detail
 * page. Everything is set again on every bind, so recycled tiles carry nothing over from their
 * previous product.
 */
package com.obvador.app.platform.view.product.plp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvador.app.platform.R
import com.obvador.app.platform.domain.product.model.ColorInfo
import com.obvador.app.platform.domain.product.model.PriceInfo
import com.obvador.app.platform.presentation.product.swatch.model.ColorSwatchSelection
import com.obvador.app.platform.view.prices.PricesView
import com.obvador.app.platform.view.product.thumbnail.FavouriteImageView
import com.obvador.app.platform.view.product.thumbnail.PoqExpandablePromotionBar
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import platform.core.shared.app.data.product.model.Product
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel

/**
 * The product tiles of a list: image, title, prices, promotion, colours and the wish-list heart.
 */
class PlpAdapter(private val products: List<Product>) : RecyclerView.Adapter<PlpAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_plp_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        val view = holder.itemView
        view.setOnClickListener {
            // Opens the detail screen with the id as text, the external id and "plp" as the
            // source.
            it.context.startActivity(ProductDetailActivity.createIntent(it.context, product.id.toString(), product.externalId, "plp"))
        }
        val image = view.findViewById<ImageView>(R.id.plp_product_image)
        // Only the first image is used; the placeholder shows until it has loaded.
        Glide.with(image).load(product.images.firstOrNull()).placeholder(R.drawable.product_placeholder).into(image)
        view.findViewById<TextView>(R.id.plp_product_title).text = product.title
        view.findViewById<PricesView>(R.id.plp_product_prices)
            .setPrice(PriceInfo(product.price?.value ?: 0.0, product.specialPrice, product.isClearance))
        view.findViewById<PoqExpandablePromotionBar>(R.id.plp_product_promotion).apply {
            // Each bind gets a fresh promotion view model, so nothing from the previous product is
            // left in it.
            viewModel = PromotionViewModel()
            setupPromotionBar(product)
            // The bar is hidden entirely, without keeping its space, when there is no promotion.
            visibility = if (product.promotion == null) View.GONE else View.VISIBLE
        }
        // With a maximum of 4, a product with 6 colours sets all three flags and shows the first
        // 4. A product with one colour sets none of the flags and shows a single swatch.
        val maxColors = view.resources.getInteger(R.integer.plp_max_colors)
        view.findViewById<PlpColorsView>(R.id.plp_product_colors).apply {
            hasColorSwatches = product.colors.size > 1
            hasMoreColors = product.colors.size > 1
            hasMoreThanMaxNumberOfColors = product.colors.size > maxColors
            setColorSwatchesSelection(ColorSwatchSelection(
                product.colors.take(maxColors).map { ColorInfo(it.id, it.name, it.value) }, product.selectedColorId))
        }
        // The heart gets the whole product, so it can work out its own wish-list state.
        view.findViewById<FavouriteImageView>(R.id.plp_product_favourite).setProduct(product)
    }
}
