/*
 * Binds the search results. setPrice formats amounts as UK currency, and setProducts installs a
 * fresh row adapter on each bind. Tapping a row opens the product detail screen with the source
 * search.
 */
package com.obvador.platform.view.product.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import com.obvador.platform.view.product.list.R
import platform.core.shared.app.data.product.model.Product
import java.text.NumberFormat
import java.util.Locale

/**
 * A price as the shop shows it.
 */
@BindingAdapter("price")
fun setPrice(view: TextView, price: Double?) {
    // Always uses UK pounds whatever the device locale, so 12.5 shows as £12.50. A null price
    // clears the text.
    view.text = price?.let { NumberFormat.getCurrencyInstance(Locale.UK).format(it) }
}

/**
 * Shows the products in the list, one row each.
 */
@BindingAdapter("products")
fun setProducts(view: RecyclerView, products: List<Product>?) {
    // A layout manager set in XML or on an earlier bind is kept.
    if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
    // A new adapter is created on every bind, so any change rebuilds every row. A null list shows
    // an empty list.
    view.adapter = ProductListAdapter(products.orEmpty())
}

class ProductListAdapter(private val products: List<Product>) : RecyclerView.Adapter<ProductListAdapter.Holder>() {

    /**
     * A plain holder; the row's views are looked up again on each bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        holder.itemView.findViewById<TextView>(R.id.product_title).text = product.title
        // Reuses setPrice, so rows format prices the same way as other bound prices.
        setPrice(holder.itemView.findViewById(R.id.product_price), product.price?.value)
        holder.itemView.setOnClickListener {
            // Passes the numeric id as text, the external id as the listing id, and search as the
            // source.
            it.context.startActivity(ProductDetailActivity.createIntent(it.context, product.id.toString(), product.externalId, "search"))
        }
    }
}
