/*
 * Two dialog fragments lie over a story: one lists a story's products, and the other shows a
 * single product's text. Each reports through Rx subjects instead of callbacks, so callers
 * subscribe to taps and dismissals and push data in with showProducts or showProduct. Both emit a
 * dismissal from onDismiss, after the dialog framework has run its own dismissal. The list adapter
 * exists from construction, so products pushed early are kept. The detail text view exists only
 * after onCreateView.
 */
package com.obvador.app.platform.view.stories

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import client.shop.sdk.main.ui.list.adapter.ProductListAdapter
import com.shop.platform.core.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import platform.core.shared.app.data.product.model.Product

/**
 * The products of a story's listing over the story; a tapped product is reported, and so is the sheet's closing.
 */
class StoryFragment : DialogFragment() {

    /**
     * This is a PublishSubject, so subscribers get only taps made after they subscribe, and
     * earlier taps are not replayed.
     */
    private val clicks = PublishSubject.create<Product>()
    private val dismissed = PublishSubject.create<Unit>()
    private var list: RecyclerView? = null
    /**
     * The adapter is built with the fragment, not with the view, so showProducts works before
     * onCreateView and the same adapter instance is reused when the view is rebuilt.
     */
    private val adapter = ProductListAdapter<Product> { clicks.onNext(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_story_products, container, false)
        // requireArguments throws if no arguments were set; both create methods always set them.
        view.findViewById<TextView>(R.id.story_products_title).text = requireArguments().getString(NAME)
        list = view.findViewById<RecyclerView>(R.id.story_products_list).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        return view
    }

    fun productClicks(): Observable<Product> = clicks

    fun dismissals(): Observable<Unit> = dismissed

    fun showProducts(products: List<Product>) = adapter.setProducts(products)

    /** The product's detail over this listing was closed; the listing stays. */
    fun onDetailClosed() = list?.requestFocus()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissed.onNext(Unit)
    }

    companion object {
        private const val NAME = "name"

        @JvmStatic
        fun create(type: String, name: String, categoryId: Int) = create(type, name).apply { requireArguments().putInt("categoryId", categoryId) }

        @JvmStatic
        fun create(type: String, name: String) = StoryFragment().apply { arguments = Bundle().apply { putString("type", type); putString(NAME, name) } }
    }
}

/**
 * One product's detail over the story.
 */
class StoryDetailFragment : DialogFragment() {

    private val dismissed = PublishSubject.create<Unit>()
    private var detail: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_story_detail, container, false).also { detail = it.findViewById(R.id.story_detail_text) }

    fun dismissals(): Observable<Unit> = dismissed

    fun showProduct(product: Product) {
        // Joins the non-null fields with newlines; for example, a price value of 12.5 shows as
        // £12.50. Before onCreateView has run, detail is null and the call does nothing.
        detail?.text = listOfNotNull(product.title, product.brand, product.price?.value?.let { "£%.2f".format(it) }).joinToString("\n")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissed.onNext(Unit)
    }

    companion object {
        @JvmStatic
        fun newInstance() = StoryDetailFragment()
    }
}
