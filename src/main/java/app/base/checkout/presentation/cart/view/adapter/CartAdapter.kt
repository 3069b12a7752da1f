/*
 * Shows the rows of a cart in a RecyclerView and sends their actions back to the CartViewModel.
 * CartAdapter adds one switch, edit mode, to a diffing ListAdapter. CartItemsAdapter binds each
 * CartItemViewModel to the item_cart layout and uses that flag to choose which controls are
 * visible. Row clicks, removal and moving an item to the wish list all call the view model.
 */
package app.base.checkout.presentation.cart.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.base.checkout.presentation.cart.view.viewmodel.CartItemViewModel
import app.base.checkout.presentation.cart.view.viewmodel.CartViewModel
import app.base.ui.R
import com.obvador.app.platform.view.contentBlocks.component.QuantitySelector as QuantityEditor
import com.obvador.platform.view.checkout.cart.ui.QuantitySelector

abstract class CartAdapter<T, VH : RecyclerView.ViewHolder>(diff: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(diff) {
    abstract fun setEditMode(value: Boolean)
}

/**
 * The cart's rows: title, price and quantity; in edit mode the quantity controls and the remove action.
 */
class CartItemsAdapter(private val viewModel: CartViewModel) :
    CartAdapter<CartItemViewModel, CartItemsAdapter.Holder>(object : DiffUtil.ItemCallback<CartItemViewModel>() {
        /**
         * Rows are the same when their cart item ids match, and their contents only when they are
         * the very same object. Every load builds new row objects, so all rows are rebound; a
         * removal keeps the other rows' objects, so none of them is rebound.
         */
        override fun areItemsTheSame(old: CartItemViewModel, new: CartItemViewModel) = old.item.id == new.item.id
        override fun areContentsTheSame(old: CartItemViewModel, new: CartItemViewModel) = old === new
    }) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    // Read only while binding, so a change reaches each row when that row is next bound.
    private var editMode = false

    override fun setEditMode(value: Boolean) {
        editMode = value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.cart_item_title).text = item.title
        view.findViewById<TextView>(R.id.cart_item_price).text = item.price
        view.findViewById<View>(R.id.cart_item_out_of_stock).visibility = if (item.inStock) View.GONE else View.VISIBLE
        view.findViewById<QuantitySelector>(R.id.cart_item_quantity).apply {
            // The adapter's viewModel is a val, so this assignment can only set the selector's own
            // property, here to a fresh object holding the row's current quantity.
            viewModel = item.quantitySelectorViewModel
            visibility = if (editMode) View.GONE else View.VISIBLE
        }
        // Outside edit mode the plain quantity and the wish list action show; in edit mode the
        // editor and the remove action take their place.
        view.findViewById<QuantityEditor>(R.id.cart_item_quantity_editor).apply {
            setupView(item)
            visibility = if (editMode) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.cart_item_remove).apply {
            visibility = if (editMode) View.VISIBLE else View.GONE
            // Inside this apply the receiver is a plain View, so viewModel is the adapter's
            // CartViewModel; a removal only changes the local rows until edit mode is left.
            setOnClickListener { viewModel.remove(item) }
        }
        view.findViewById<View>(R.id.cart_item_move_to_wishlist).apply {
            visibility = if (editMode) View.GONE else View.VISIBLE
            setOnClickListener { viewModel.moveToWishlist(item) }
        }
        // Selecting a row only has an effect for an out-of-stock item, which the view model then
        // reports.
        view.setOnClickListener { viewModel.select(item) }
    }
}
