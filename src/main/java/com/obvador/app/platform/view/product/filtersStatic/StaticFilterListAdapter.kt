/*
 * Lists one facet's values as checkable rows and toggles a value's selection on tap. The list mode
 * picks which facet of the Filter supplies the values and the selected list. Both are read again
 * on every count and bind, so updateListMode or refresh redraws the rows from the filter's current
 * data. Taps edit the selected list in place and redraw only the tapped row.
 */
package com.obvador.app.platform.view.product.filtersStatic

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.domain.product.models.Filter
import com.obvador.resources.R

/**
 * The values of one facet with their selection state; a tap selects or deselects a value in the filter.
 */
class StaticFilterListAdapter(private val filter: Filter, private var listMode: StaticFilterActivity.ListMode) :
    RecyclerView.Adapter<StaticFilterListAdapter.Holder>() {

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    private fun values(): List<String> = when (listMode) {
        StaticFilterActivity.ListMode.COLOR -> filter.colors()
        StaticFilterActivity.ListMode.SIZE -> filter.sizes()
        StaticFilterActivity.ListMode.CATEGORY -> filter.categories()
        StaticFilterActivity.ListMode.BRAND -> filter.brands()
        StaticFilterActivity.ListMode.STYLE -> filter.styles()
    }

    /**
     * A tap adds to or removes from the returned list directly, so it has to be mutable.
     */
    private fun selected(): MutableList<String> = when (listMode) {
        StaticFilterActivity.ListMode.COLOR -> filter.selectedColors()
        StaticFilterActivity.ListMode.SIZE -> filter.selectedSizes()
        StaticFilterActivity.ListMode.CATEGORY -> filter.selectedCategories()
        StaticFilterActivity.ListMode.BRAND -> filter.selectedBrands()
        StaticFilterActivity.ListMode.STYLE -> filter.selectedStyles()
    }

    fun refresh() = notifyDataSetChanged()

    /**
     * A new mode can have a different number of values, so every row is rebound.
     */
    fun updateListMode(listMode: StaticFilterActivity.ListMode) {
        this.listMode = listMode
        refresh()
    }

    override fun getItemCount() = values().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_value, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val value = values()[position]
        holder.view.text = value
        holder.view.isChecked = value in selected()
        holder.view.setOnClickListener {
            // remove() returns false when the value was not selected, and only then is it added,
            // so each tap flips the value's state.
            if (!selected().remove(value)) selected().add(value)
            // adapterPosition is read at tap time, so the row updated is the one the holder shows
            // now.
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
