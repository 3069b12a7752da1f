package com.obvador.app.client.domain.model

/**
 * Where the web checkout starts, and what is posted to it.
 */
class CheckoutData(val url: String = "", val postData: String = "")
