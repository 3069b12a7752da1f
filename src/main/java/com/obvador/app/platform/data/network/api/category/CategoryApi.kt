/*
 * Fetches the whole category list in one GET request.
 */
package com.obvador.app.platform.data.network.api.category

import io.reactivex.Single
import platform.core.shared.app.data.category.model.Category
import retrofit2.http.GET

interface CategoryApi {
    @GET("categories")
    fun getCategories(): Single<List<Category>>
}
