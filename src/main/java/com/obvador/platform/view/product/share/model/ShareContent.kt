/*
 * Holds what gets shared, a title and a url; ShareViewModel refuses content whose url is blank.
 */
package com.obvador.platform.view.product.share.model

data class ShareContent(val title: String, val url: String)
