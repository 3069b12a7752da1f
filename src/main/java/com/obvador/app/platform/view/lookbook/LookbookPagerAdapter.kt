/*
 * Pages through looks, one fragment each: the adapter builds a LookbookPageFragment from the look
 * at a position, and that fragment shows the look's image, adds a button per hotspot and sends
 * hotspot and shop-the-look taps to its activity.
 */
package com.obvador.app.platform.view.lookbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obvador.app.platform.view.common.ProgressImageView
import sdk.retail.client.core.R
import sdk.retail.client.core.domain.model.lookbook.page.Look

/** One page fragment per look. */
class LookbookPagerAdapter(fragmentManager: FragmentManager, private val looks: List<Look>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = looks.size

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; pages out of
     * range are destroyed, with their state saved.
     */
    override fun getItem(position: Int) = LookbookPageFragment.newInstance(looks[position])
}

/**
 * A look: its picture, a button per hotspot and the shop-the-look action, all reported to the hosting activity.
 */
class LookbookPageFragment : Fragment() {

    /**
     * The hosting activity must implement this, since onCreateView casts the activity to it.
     */
    interface HotspotTapCallback {
        fun onShopTheLookClicked(look: Look)
        fun onHotspotClicked(hotspotId: Int, title: String, deeplink: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read from arguments, which survive the fragment being recreated.
        val look = requireArguments().getSerializable(LOOK) as Look
        val callback = activity as HotspotTapCallback
        val view = inflater.inflate(R.layout.fragment_lookbook_page, container, false)
        view.findViewById<ProgressImageView>(R.id.lookbook_page_image).apply {
            imageScaleType = ImageView.ScaleType.CENTER_CROP
            // With no callback, the spinner hides whether or not the image loads.
            loadImage(look.imageUrl, null)
        }
        val hotspots = view.findViewById<LinearLayout>(R.id.lookbook_page_hotspots)
        look.hotspots.forEach { hotspot ->
            hotspots.addView(Button(context).apply {
                text = hotspot.title
                setOnClickListener { callback.onHotspotClicked(hotspot.id, hotspot.title, hotspot.deeplink) }
            })
        }
        view.findViewById<View>(R.id.lookbook_page_shop_the_look).setOnClickListener { callback.onShopTheLookClicked(look) }
        return view
    }

    companion object {
        private const val LOOK = "look"

        /**
         * Stores the look under LOOK, the key onCreateView reads back.
         */
        fun newInstance(look: Look) = LookbookPageFragment().apply { arguments = Bundle().apply { putSerializable(LOOK, look) } }
    }
}
