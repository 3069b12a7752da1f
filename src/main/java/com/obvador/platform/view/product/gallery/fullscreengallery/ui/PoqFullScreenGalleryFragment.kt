package com.obvador.platform.view.product.gallery.fullscreengallery.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvador.platform.core.ui.CoreFragment
import com.obvador.platform.view.product.resources.R

/**
 * base full screen gallery fragment.
 */
open class PoqFullScreenGalleryFragment : CoreFragment() {

    private lateinit var fullScreenGalleryView: FullScreenGalleryView

    private fun bindGalleryView(view: View) {
        fullScreenGalleryView = view.findViewById(R.id.gallery_full_screen_view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_gallery_full_screen, container, false)
        bindGalleryView(view)
        // The gallery view must be found first; registering it here lets it receive its view's
        // lifecycle callbacks.
        viewLifecycleOwner.lifecycle.addObserver(fullScreenGalleryView)
        fullScreenGalleryView.setupView()
        return view
    }

    override fun onStart() {
        super.onStart()
        activity?.window?.run {
            // The status bar is hidden only while the fragment is started.
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    override fun onStop() {
        activity?.window?.run {
            // Setting SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, not only the fullscreen one.
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        super.onStop()
    }
}
