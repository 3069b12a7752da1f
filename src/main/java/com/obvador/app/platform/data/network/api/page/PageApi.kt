package com.obvador.app.platform.data.network.api.page

import io.reactivex.Single
import retrofit2.http.GET

/**
 * A content page: its blocks in order.
 */
class Page(val id: Int = 0, val title: String = "", val blocks: List<PageBlock> = emptyList())

class PageBlock(val type: String = "", val title: String? = null, val text: String? = null)

interface PageApi {
    @GET("pages/home")
    fun getHomePage(): Single<Page>
}
