package com.obvador.platform.component.links.data.datasource.network.model

/**
 * An external link to translate.
 */
class WebLinkRequest(val url: String)

/**
 * The app's own link for an external one, e.g. "category/10".
 */
class WebLinkResponse(val link: String? = null)
