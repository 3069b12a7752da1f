/*
 * Shows HTML passed in navigation arguments. onCreateView inflates the layout and makes its
 * toolbar the activity's action bar, titled from the arguments. It then binds the content view,
 * registers it as a lifecycle observer and hands it the HTML. Arguments are read lazily from the
 * fragment's bundle through ArgsProvider.
 */
package com.obvador.platform.view.htmlcontent.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgsLazy
import com.obvador.platform.core.ui.ActivityLifecycleHelper
import com.obvador.platform.view.html.content.R

open class PoqHTMLContentFragment : HTMLContentFragment() {
    private lateinit var htmlContentView: HTMLContentView

    /**
     * First read in onCreateView; ArgsProvider throws IllegalStateException there if the fragment
     * was created without arguments.
     */
    private val args: PoqHTMLContentFragmentArgs by NavArgsLazy(PoqHTMLContentFragmentArgs::class, ArgsProvider(this))

    private fun bindViews(view: View) {
        htmlContentView = view.findViewById(R.id.html_content_view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_html_content, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            ActivityLifecycleHelper.setUp(this)
            supportActionBar?.setTitle(args.title)
        }

        // Must run before the observer registration below, since htmlContentView is lateinit and
        // reading it unassigned throws.
        bindViews(view)

        lifecycle.addObserver(htmlContentView)
        htmlContentView.setUp(
            args.html
        )
        return view
    }

    // Supplies the fragment arguments to the navigation args
    private class ArgsProvider(val fragment: Fragment) : () -> Bundle {
        override fun invoke(): Bundle {
            return fragment.arguments?: throw IllegalStateException(
                "Fragment $fragment has null arguments"
            )
        }
    }
}
