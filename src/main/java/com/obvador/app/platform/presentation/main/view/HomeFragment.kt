/*
 * Shows the home page as a vertical list of text rows: onAttach injects pageApi, onCreateView
 * inflates the layout, and onViewCreated fetches the page once on an io thread and adds one row
 * per block on the main thread. A failed fetch adds a single network-error row instead. The
 * request is held in disposables, which onDestroyView clears, so a reply that arrives after the
 * view is gone is dropped.
 */
package com.obvador.app.platform.presentation.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.page.PageApi
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The home page's content: its blocks, in order.
 */
class HomeFragment : Fragment() {

    @Inject
    lateinit var pageApi: PageApi

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so pageApi is set before any later lifecycle step
        // reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val blocks = view.findViewById<LinearLayout>(R.id.home_blocks)
        pageApi.getHomePage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                page.blocks.forEach { block ->
                    val item = layoutInflater.inflate(R.layout.item_text, blocks, false) as TextView
                    // Null parts are dropped before joining: title "Sale" with no text gives
                    // "Sale", both present give two lines, and both null give an empty row.
                    item.text = listOfNotNull(block.title, block.text).joinToString("\n")
                    blocks.addView(item)
                }
            }, { blocks.addView(TextView(context).apply { setText(R.string.message_network_error) }) })
            .addTo(disposables)
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the composite usable when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The home content starts no screen for a result, so there is nothing of its own to handle.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
