/*
 * Flattens categories into one row list of names and products and shows each row as a TextView,
 * with a tap on a product handed to open.
 */
package com.obvador.app.platform.presentation.search.visualSearch.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.R
import platform.core.shared.app.data.product.model.Product
import shop.mobile.app.platform.domain.product.search.models.VisualSearchCategory

/**
 * Results by category: each category's name, then its products, each of which can be tapped.
 */
class ResultsAdapter<T : Any>(private val open: (Product) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds String names and Products mixed, each name followed by its products: categories A with
     * p1 and p2 and B with p3 give ["A", p1, p2, "B", p3].
     */
    private val rows = mutableListOf<Any>()

    fun setCategories(categories: List<VisualSearchCategory>) {
        rows.clear()
        categories.forEach { rows.add(it.name); rows.addAll(it.products) }
        notifyDataSetChanged()
    }

    fun clear() {
        rows.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates it directly; both
     * layouts' roots must be TextViews for onBindViewHolder's cast.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is String) R.layout.item_result_category else R.layout.item_text

    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val text = holder.itemView as TextView
        if (row is Product) {
            text.text = row.title
            // Only product rows get a listener; since names use their own view type, a recycled
            // product view is never rebound as a name, and its listener never reaches a header.
            text.setOnClickListener { open(row) }
        } else {
            text.text = row as String
        }
    }
}
