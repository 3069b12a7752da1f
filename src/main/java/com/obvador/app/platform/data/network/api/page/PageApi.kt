/*
 * Fetches the home page, or the pages under a parent id, each with its blocks, as single-answer
 * RxJava calls.
 */
package com.obvador.app.platform.data.network.api.page

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A content page: its blocks in order.
 */
class Page(
    val id: Int = 0,
    val title: String = "",
    val blocks: List<PageBlock> = emptyList(),
    val type: String = "",
    val url: String? = null
)

/**
 * Only type is always set; title and text stay null when a block has none.
 */
class PageBlock(val type: String = "", val title: String? = null, val text: String? = null)

interface PageApi {
    @GET("pages/home")
    fun getHomePage(): Single<Page>

    /** The pages under a page; 0 for the top ones. */
    @GET("pages")
    fun getPages(@Query("parentId") parentId: Int): Single<List<Page>>
}
