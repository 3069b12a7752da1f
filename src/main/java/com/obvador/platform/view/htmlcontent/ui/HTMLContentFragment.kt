/*
 * Declares the base fragment for HTML pages and the navigation arguments it starts with, which
 * round-trip through a Bundle under the keys title and html.
 */
package com.obvador.platform.view.htmlcontent.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs

/**
 * Base of the fragments that show HTML content.
 */
open class HTMLContentFragment : Fragment()

/**
 * The arguments of the HTML content destination: its title and the HTML to render.
 */
class PoqHTMLContentFragmentArgs(val title: String, val html: String) : NavArgs {

    /**
     * These keys must match the ones fromBundle reads and the ones actionToFullDescription writes.
     */
    fun toBundle() = Bundle().apply {
        putString("title", title)
        putString("html", html)
    }

    companion object {
        /**
         * Both keys are required: if either is missing, the !! operator throws a
         * NullPointerException.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PoqHTMLContentFragmentArgs(bundle.getString("title")!!, bundle.getString("html")!!)
    }
}
