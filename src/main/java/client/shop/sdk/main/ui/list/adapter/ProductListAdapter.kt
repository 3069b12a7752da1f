/*
 * Lists products by title in a RecyclerView and calls the given function with the product that was
 * tapped.
 */
package client.shop.sdk.main.ui.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.R
import platform.core.shared.app.data.product.model.Product

/**
 * Products as tiles, each opening its detail; the list is the caller's, so changes to it show on the next refresh.
 */
class ProductListAdapter<T : Product>(private val open: (T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var products: List<T> = emptyList()

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row; release empties the
     * adapter the same way.
     */
    fun setProducts(products: List<T>) {
        this.products = products
        notifyDataSetChanged()
    }

    fun release() = setProducts(emptyList())

    override fun getItemCount() = products.size

    /**
     * The root of item_text must be a TextView, because binding casts itemView to one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        (holder.itemView as TextView).text = product.title
        // The listener captures the product bound to this row, so a recycled row opens its new
        // product.
        holder.itemView.setOnClickListener { open(product) }
    }
}
