/*
 * Shows products as carousel cards in a RecyclerView. The base class fixes the adapter to a
 * ListAdapter with a diff callback, and ProductCarouselAdapter inflates one card per item, fills
 * its title and price, and reports taps through onClick. Lists arrive through submitList, and the
 * diff decides which cards change.
 */
package com.obvador.platform.view.productcarousel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import com.obvador.platform.view.product.list.ui.setPrice
import com.obvador.platform.view.productcarousel.R

abstract class BaseProductCarouselAdapter<T, VH : RecyclerView.ViewHolder>(diff: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(diff)

/**
 * One card per product; a tap reports the product.
 */
class ProductCarouselAdapter(private val onClick: (ProductDetail) -> Unit) :
    BaseProductCarouselAdapter<ProductDetail, ProductCarouselAdapter.Holder>(object : DiffUtil.ItemCallback<ProductDetail>() {
        /**
         * Identity is the product id, so a product that changed but kept its id is animated as an
         * update, not as a removal and an insertion.
         */
        override fun areItemsTheSame(old: ProductDetail, new: ProductDetail) = old.id == new.id
        override fun areContentsTheSame(old: ProductDetail, new: ProductDetail) = old == new
    }) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_product_carousel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.product_title).text = product.title
        setPrice(holder.itemView.findViewById(R.id.product_price), product.price)
        /**
         * The listener is set again on every bind, so a recycled holder reports the product now at
         * its position, not one it showed before.
         */
        holder.itemView.setOnClickListener { onClick(product) }
    }
}
