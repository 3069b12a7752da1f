/*
 * Shows products in a two-column grid, from one of four sources chosen by the launching intent. A
 * list passed in is shown as is. Otherwise the activity loads a category's products, a product
 * group's variants by external id, or the results of a query and type. Remote results are mapped
 * to Product on the io thread and set as a new adapter on the main thread; a failure shows a
 * network error snack bar. The companion's createIntent overloads are the matching ways to start
 * it.
 */
package com.obvador.app.platform.view.product.plp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.obvador.app.platform.view.base.BaseActivity
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import platform.core.shared.app.data.category.model.Category
import platform.core.shared.app.data.product.model.Product

/**
 * A grid of product tiles: a category's, a query's, a given list, or a product group's.
 */
open class ProductListActivity : BaseActivity() {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val plpApi: PlpApi by inject()
    private val productApi: ProductApi by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plp)
        val category = intent.getSerializableExtra(EXTRA_CATEGORY) as Category?
        val group = intent.getSerializableExtra(EXTRA_PRODUCT) as Product?
        title = category?.title ?: group?.title ?: intent.getStringExtra(EXTRA_TITLE)
        val list = findViewById<RecyclerView>(R.id.plp_recycler_view)
        list.layoutManager = GridLayoutManager(this, 2)
        // Runs after the grid has its layout manager but before products arrive.
        setUpView()
        @Suppress("UNCHECKED_CAST")
        val given = intent.getSerializableExtra(EXTRA_PRODUCTS) as List<Product>?
        val headers = mapOf("Accept" to "application/json")
        // Branches are tried in order: a passed-in list first, then category, then group, and
        // anything else is treated as a query.
        val products = when {
            given != null -> Single.just(given)
            category != null -> plpApi.getProducts(mapOf("categoryId" to category.id.toString())).map { it.map { p -> p.toProduct() } }
            group != null -> productApi.getProductsByExternalIds(headers, resources.getInteger(R.integer.app_id),
                mapOf("ids" to group.variantCodes.orEmpty().joinToString(","))).map { it.map { p -> p.toProduct() } }
            else -> plpApi.getProducts(mapOf("query" to intent.getStringExtra(EXTRA_QUERY)!!, "type" to intent.getStringExtra(EXTRA_TYPE)!!))
                .map { it.map { p -> p.toProduct() } }
        }
        products.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list.adapter = PlpAdapter(it) }, { customSnackBar.show(list, getString(R.string.message_network_error)) })
            .addTo(disposables)
    }

    /**
     * Called once the grid is in place, before its products load.
     */
    open fun setUpView() = Unit

    companion object {
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_PRODUCT = "product"
        private const val EXTRA_PRODUCTS = "products"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_QUERY = "query"
        private const val EXTRA_TYPE = "type"

        /**
         * The products of a product group: the variants of the given product.
         */
        @JvmStatic
        fun createIntent(context: Context, product: Product): Intent =
            Intent(context, ProductListActivity::class.java).putExtra(EXTRA_PRODUCT, product)

        @JvmStatic
        fun createIntent(context: Context, category: Category): Intent =
            Intent(context, ProductListActivity::class.java).putExtra(EXTRA_CATEGORY, category)

        @JvmStatic
        fun createIntent(context: Context, title: String, query: String, type: String): Intent =
            Intent(context, ProductListActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_QUERY, query)
                .putExtra(EXTRA_TYPE, type)

        @JvmStatic
        fun createIntent(context: Context, title: String, products: List<Product>): Intent =
            Intent(context, ProductListActivity::class.java).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PRODUCTS, ArrayList(products))
    }
}
