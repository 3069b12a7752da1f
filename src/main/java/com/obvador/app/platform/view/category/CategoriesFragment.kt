/*
 * Lists the catalogue's categories as tappable text rows: categoryApi is injected in onAttach, the
 * list is fetched once per view on an io thread, and rows are added on the main thread, each
 * opening the product list for its category. A failed fetch adds a single network-error row
 * instead. Clearing disposables in onDestroyView drops a reply that arrives after the view is
 * gone, and leaves the composite usable when the view is recreated.
 */
package com.obvador.app.platform.view.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvador.app.client.view.product.plp.HnBProductListActivity
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.category.CategoryApi
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The catalogue's categories, one row each.
 */
class CategoriesFragment : Fragment() {

    @Inject
    lateinit var categoryApi: CategoryApi

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach so categoryApi is set before onViewCreated reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_categories, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.categories_list)
        categoryApi.getCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                categories.forEach { category ->
                    val row = layoutInflater.inflate(R.layout.item_text, list, false) as TextView
                    row.text = category.title
                    // The listener captures this row's category, so each row opens its own list.
                    row.setOnClickListener { startActivity(HnBProductListActivity.createIntent(requireContext(), category)) }
                    list.addView(row)
                }
            }, { list.addView(TextView(context).apply { setText(R.string.message_network_error) }) })
            .addTo(disposables)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
