/*
 * Shows the backend wish list and lets the shopper remove items. Each load replaces the fragment's
 * product list, redraws all rows and shows the empty view when the list has none. A removal asks
 * the service first and, only on success, updates the local store and loads the whole list again.
 * Every subscription goes into one CompositeDisposable cleared with the view.
 */
package shared.platform.classic.app.view.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import client.shop.sdk.main.data.repository.wishlist.WishListStore
import client.shop.sdk.main.data.service.WishListService
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import platform.core.shared.app.data.product.model.Product
import shared.platform.wishlist.R

/**
 * The wish list from the backend; each product can be taken off it.
 */
open class WishlistFragment : Fragment() {

    private val disposables = CompositeDisposable()
    /**
     * Backs the adapter; both belong to the fragment, not its view, so they outlast a view rebuild
     * until the next load replaces the list.
     */
    private val products = mutableListOf<Product>()
    /**
     * Set in onCreateView before load runs, and read only by show.
     */
    private lateinit var empty: View

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wishlist, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            holder.itemView.findViewById<TextView>(R.id.wishlist_item_title).text = product.title
            holder.itemView.findViewById<View>(R.id.wishlist_item_remove).setOnClickListener { remove(product) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wishlist, container, false)
        empty = view.findViewById(R.id.wishlist_empty)
        view.findViewById<RecyclerView>(R.id.wishlist_recycler_view).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        load()
        return view
    }

    /**
     * A failed load shows an empty list, so the empty view appears.
     */
    private fun load() {
        get<WishListApi>().products()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found -> show(found.map { it.toProduct() }) }, { show(emptyList()) })
            .addTo(disposables)
    }

    private fun show(found: List<Product>) {
        products.clear()
        products.addAll(found)
        adapter.notifyDataSetChanged()
        // E.g. zero products shows the empty view, three hide it.
        empty.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun remove(product: Product) {
        // An unsuccessful response changes nothing on screen; the store update and reload happen
        // only after the service reports success.
        get<WishListService>().remove(product.id)
            .subscribe {
                if (it.isSuccessful) {
                    get<WishListStore>().remove(product.id)
                    load()
                }
            }
            .addTo(disposables)
    }

    override fun onDestroyView() {
        // Disposing stops pending loads and removals, so show cannot reach a view that is gone.
        disposables.clear()
        super.onDestroyView()
    }
}
