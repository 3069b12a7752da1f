/*
 * Builds immutable paging options through a builder whose page starts at 1; setPage accepts any
 * Int and does not check it.
 */
package com.shop.platform.core.data.network

/** Which page of a listing to ask for. */
class QueryOptions private constructor(val page: Int) {

    class QueryOptionsBuilder {
        private var page = 1

        fun setPage(page: Int) = apply { this.page = page }

        fun build() = QueryOptions(page)
    }

    companion object {
        @JvmStatic
        fun builder() = QueryOptionsBuilder()
    }
}
