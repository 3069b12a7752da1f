package com.obvador.app.platform.model

/**
 * How the shop writes its prices.
 */
class AppConfig(val productPriceStringFormat: String, val currencyCode: String)
