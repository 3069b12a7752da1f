/*
 * Returns null when the launching intent carries no data URI. Otherwise it posts the URI to the
 * links API and returns the resolved link as Success. A missing link or a runtime error becomes
 * Failure with a message.
 */
package shop.mobile.core.features.links.injection.deeplink

import android.content.Intent
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.component.links.data.datasource.network.api.LinksApi
import com.obvador.platform.component.links.data.datasource.network.model.WebLinkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.retail.links.model.DeepLinkResult
import javax.inject.Inject

/**
 * Reads the link an intent opens the app with and translates it, through the backend, into the app's own link.
 */
class DeepLinkProvider @Inject constructor(private val linksApi: LinksApi) {

    suspend fun getDeepLink(intent: Intent): DeepLinkResult<String, DeepLinkError>? {
        // A null result means the intent was not a link at all, which callers can tell apart from
        // a link that failed to resolve.
        val url = intent.dataString ?: return null
        return withContext(Dispatchers.IO) {
            try {
                // blockingGet waits for the Rx call, so it runs inside withContext(Dispatchers.IO)
                // and keeps the suspending caller's thread free.
                val link = linksApi.resolveWebLink(mapOf("Accept" to "application/json"), WebLinkRequest(url)).blockingGet().link
                if (link != null) DeepLinkResult.Success(link) else DeepLinkResult.Failure(DeepLinkError.WithMessage(url))
            } catch (e: RuntimeException) {
                // An exception without a message falls back to the original URL, so the Failure
                // always carries some text.
                DeepLinkResult.Failure(DeepLinkError.WithMessage(e.message ?: url))
            }
        }
    }
}
