package com.obvador.app.client.view.product.plp

import android.content.Context
import android.content.Intent

import com.solsavo.hollandbarret.R
import com.obvador.app.platform.view.product.plp.ProductListActivity

import platform.core.shared.app.data.category.model.Category
import platform.core.shared.app.data.product.model.Product

/**
 * Activity used to show a list of products.
 *
 * Besides a category, it can hold a group of products, referred to as `ProductGroup`:
 * a product sent to the PLP holding the ids of the products to show.
 */
class HnBProductListActivity : ProductListActivity() {

    /**
     * Returns the boolean in the intent extra to know if the PLP holds a product group.
     */
    fun isProductGroup(): Boolean {
        // Defaults to false when the extra is absent, as in intents from the category, search and
        // product-list builders.
        return intent.getBooleanExtra("isProductGroup", false)
    }

    /**
     * Does nothing.
     */
    override fun setUpView() {
    }

    companion object {

        /**
         * Returns a default title based on the `ProductGroup`.
         */
        private fun getActivityTitle(context: Context): String {
            return context.resources.getString(R.string.title_activity_product_group)
        }

        /**
         * Given a group of products, creates an intent to display this group in the PLP.
         */
        @JvmStatic
        fun createIntent(context: Context, product: Product): Intent {
            // The group always gets this fixed title instead of the product's own.
            val activityTitle: String = getActivityTitle(context)
            val intent: Intent = ProductListActivity.createIntent(context, copyProductWithTitle(product, activityTitle))
            intent.putExtra("isProductGroup", true)
            // setClass comes after the base createIntent, so the target is redirected to this
            // activity while the extras set by the base are kept.
            intent.setClass(context, HnBProductListActivity::class.java)
            return intent
        }

        /**
         * Copies the given product, but place it with the given title.
         */
        private fun copyProductWithTitle(product: Product, titleHolder: String): Product {
            // Only externalId, variantIds, variantCodes and title are carried over. Every other
            // field takes the constructor default.
            return Product(
                    externalId = product.externalId,
                    variantIds = product.variantIds,
                    variantCodes = product.variantCodes,
                    title = titleHolder
            )
        }

        /**
         * Creates an intent for viewing products in a Category.
         */
        @JvmStatic
        fun createIntent(context: Context, category: Category): Intent {
            val intent: Intent = ProductListActivity.createIntent(context, category)
            intent.setClass(context, HnBProductListActivity::class.java)
            return intent
        }

        /**
         * Creates an intent for viewing products of a title and categoryId
         */
        @JvmStatic
        fun createIntent(context: Context, title: String, categoryId: Int): Intent {
            // The category is built from just the title and id, so any other category data is not
            // in the intent.
            val intent: Intent = ProductListActivity.createIntent(context, Category.create(title = title, id = categoryId))
            intent.setClass(context, HnBProductListActivity::class.java)
            return intent
        }

        /**
         * Creates an intent for a search with the given title, query and type.
         */
        @JvmStatic
        fun createIntent(context: Context, title: String, query: String, type: String): Intent {
            val intent: Intent = ProductListActivity.createIntent(context, title, query, type)
            intent.setClass(context, HnBProductListActivity::class.java)
            return intent
        }

        /**
         * Creates an intent for displaying the given products with the given title.
         */
        @JvmStatic
        fun createIntent(context: Context, title: String, products: List<Product>): Intent {
            val intent: Intent = ProductListActivity.createIntent(context, title, products)
            intent.setClass(context, HnBProductListActivity::class.java)
            return intent
        }
    }
}
