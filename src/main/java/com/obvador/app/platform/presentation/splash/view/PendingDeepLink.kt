/*
 * Keeps at most one resolved link in a top-level property, null meaning none; the object's
 * @JvmStatic get and set give Java static access, and set(null) clears it.
 */
package com.obvador.app.platform.presentation.splash.view

import com.obvador.domain.error.DeepLinkError
import sdk.retail.links.model.DeepLinkResult

/**
 * The link the splash resolved but deferred (behind onboarding), kept for the process.
 */
var deepLink: DeepLinkResult<String, DeepLinkError>? = null

object PendingDeepLink {
    @JvmStatic
    fun get() = deepLink

    @JvmStatic
    fun set(link: DeepLinkResult<String, DeepLinkError>?) {
        deepLink = link
    }
}
