/*
 * Lists the child pages of the hosting activity's page. The list is built when the view is
 * created. Each view creation fetches the pages for the activity's pageId on the io thread and
 * swaps them in on the main thread. A tapped row opens a web activity for web pages and a new page
 * list for any other type, so pages can be browsed level by level. Subscriptions live exactly as
 * long as the view.
 */
package com.obvador.app.platform.view.page.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.page.Page
import com.obvador.app.platform.data.network.api.page.PageApi
import com.obvador.app.platform.view.page.ModularPageListActivity
import com.obvador.app.platform.view.page.PoqWebViewActivity
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The pages under the hosting screen's page; a web page opens in the web view, any other in its own list.
 */
class PageListFragment : Fragment() {

    /**
     * Filled by the injector in onAttach, so it is usable from onCreateView on.
     */
    @Inject
    lateinit var pageApi: PageApi

    private val disposables = CompositeDisposable()
    /**
     * Replaced whole on each result; the adapter reads it directly, so it stays empty until the
     * first load.
     */
    private var pages = emptyList<Page>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = pages[position]
            (holder.itemView as TextView).text = page.title
            // The listener is set again on each bind, so a recycled row opens the page it now
            // shows.
            holder.itemView.setOnClickListener { open(page) }
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, as the support injection pattern needs, so fields
        // are ready for any restored child state.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
            // The host must be a ModularPageListActivity; any other activity fails the cast when
            // the view is created.
            pageApi.getPages((requireActivity() as ModularPageListActivity).pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    pages = found
                    // A full refresh, because the whole list is replaced at once.
                    adapter.notifyDataSetChanged()
                }, {})
                .addTo(disposables)
        }

    private fun open(page: Page) = startActivity(
        if (page.type == "web") {
            Intent(context, PoqWebViewActivity::class.java).putExtra("url", page.url)
        } else {
            ModularPageListActivity.createIntentForPage(requireContext(), page.id, page.title)
        }
    )

    override fun onDestroyView() {
        // Cleared before the view goes away, so a late result cannot touch a destroyed
        // RecyclerView; the composite stays reusable when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
