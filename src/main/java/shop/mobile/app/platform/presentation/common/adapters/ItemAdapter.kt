/*
 * Shows a list of items, each row a binding layout whose variable is set to its item; subclasses
 * reuse it with their own layout.
 */
package shop.mobile.app.platform.presentation.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items, each shown by a binding layout whose variable [variableId] is the item.
 */
open class ItemAdapter<T>(@LayoutRes private val layout: Int, private val variableId: Int) :
    RecyclerView.Adapter<ItemAdapter.Holder>() {

    /**
     * Keeps the row's binding so binding a position only sets the variable.
     */
    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<T>()

    /**
     * Copies the items into its own list, so later changes to the caller's list do not show until
     * the next call.
     */
    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.setVariable(variableId, items[position])
        // Applies the new item at once so a recycled row is not measured with its old content.
        holder.binding.executePendingBindings()
    }

    /**
     * Drops the items when the screen goes.
     */
    fun release() {
        // Releases the item references and shows an empty list.
        items.clear()
        notifyDataSetChanged()
    }
}
