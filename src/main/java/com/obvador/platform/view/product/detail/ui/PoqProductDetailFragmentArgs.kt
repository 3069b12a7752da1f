/*
 * Builds the detail graph's start arguments and its outgoing actions as Bundles by hand. The
 * arguments round-trip three string keys, and only listingId may be absent. Each direction pairs
 * an action id with a bundle whose keys must match what the target destination reads.
 */
package com.obvador.platform.view.product.detail.ui

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.obvador.platform.view.product.detail.R
import com.obvador.platform.view.video.model.ProductVideo
import platform.core.shared.app.data.category.model.Category

/**
 * The start arguments of product_detail_nav_graph.
 */
class PoqProductDetailFragmentArgs(val productId: String, val listingId: String?, val sourceId: String) : NavArgs {

    /**
     * listingId may be null: putString stores the null, and fromBundle reads it back as null.
     */
    fun toBundle() = Bundle().apply {
        putString("productId", productId)
        putString("listingId", listingId)
        putString("sourceId", sourceId)
    }

    companion object {
        /**
         * productId and sourceId are required; if either is missing, !! throws.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            PoqProductDetailFragmentArgs(bundle.getString("productId")!!, bundle.getString("listingId"), bundle.getString("sourceId")!!)
    }
}

/**
 * A minimal NavDirections that carries an action id and its arguments. Actions without arguments
 * get an empty bundle rather than null.
 */
private class Direction(private val actionId: Int, private val arguments: Bundle = Bundle()) : NavDirections {
    override fun getActionId() = actionId
    override fun getArguments() = arguments
}

/**
 * The actions of product_detail_nav_graph.
 */
class PoqProductDetailFragmentDirections private constructor() {
    companion object {
        fun actionToFullDescription(description: String, title: String): NavDirections =
            Direction(R.id.action_to_full_description, Bundle().apply {
                // The keys html and title match what PoqHTMLContentFragmentArgs.fromBundle reads,
                // and both must be non-null there.
                putString("html", description)
                putString("title", title)
            })

        /**
         * The video travels as a Serializable under the key video.
         */
        fun actionToProductVideo(video: ProductVideo): NavDirections =
            Direction(R.id.action_to_product_video, Bundle().apply { putSerializable("video", video) })

        fun actionToFullScreenGallery(): NavDirections = Direction(R.id.action_to_full_screen_gallery)

        /**
         * The sku travels under the key listingId, and source is always the string link.
         */
        fun toProduct(productId: String, sku: String?): NavDirections =
            Direction(R.id.action_to_product, Bundle().apply {
                putString("productId", productId)
                putString("listingId", sku)
                putString("source", "link")
            })

        fun toCategory(categoryId: String, productId: String?): NavDirections =
            Direction(R.id.action_to_category, Bundle().apply {
                // categoryId must parse as an Int, so "42" works while "abc" makes toInt throw
                // NumberFormatException.
                putSerializable("category", Category.create("", categoryId.toInt()))
                putString("productId", productId)
            })
    }
}
