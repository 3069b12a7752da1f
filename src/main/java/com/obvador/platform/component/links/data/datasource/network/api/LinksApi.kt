package com.obvador.platform.component.links.data.datasource.network.api

import com.obvador.platform.component.links.data.datasource.network.model.WebLinkRequest
import com.obvador.platform.component.links.data.datasource.network.model.WebLinkResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * API in charge of retrieving a non canonical internal link from an external link.
 */
interface LinksApi {

    /**
     * Resolves a web link.
     *
     * @param headers A [Map] of [String] and [String] with the headers to be sent.
     * @param body A [WebLinkRequest] that contains the external link to be translated.
     *
     * @return A [WebLinkResponse] that contains any information about a translated link.
     */
    @POST("links")
    fun resolveWebLink(@HeaderMap headers: Map<String, String>,
                       @Body body: WebLinkRequest): Single<WebLinkResponse>
}
