/*
 * Fetches one page of a category's products from PlpApi and maps them to Product. The outcome goes
 * through StoryRepository.result, so callers get a single Result on the main thread, whether it is
 * a success or an error.
 */
package com.shop.platform.core.data.category.repository

import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.product.models.toProduct
import com.shop.platform.core.data.network.QueryOptions
import com.shop.platform.core.data.repository.StoryRepository
import io.reactivex.Observable
import platform.core.shared.app.data.product.model.Product
import sdk.retail.client.core.domain.common.Result

/** A page of a category's products. */
class ProductList(val products: List<Product>)

/**
 * The products of a category, a page at a time; answers arrive on the main thread.
 */
class CardRepository(private val api: PlpApi) {

    /**
     * Both values are sent as strings; the page is 1 unless the builder set another. Errors never
     * reach onError because they become Result.error.
     */
    fun getProductList(categoryId: Int, options: QueryOptions): Observable<Result<ProductList>> =
        StoryRepository.result(api.getProducts(mapOf("categoryId" to categoryId.toString(), "page" to options.page.toString()))
            .map { found -> ProductList(found.map { it.toProduct() }) })
}
