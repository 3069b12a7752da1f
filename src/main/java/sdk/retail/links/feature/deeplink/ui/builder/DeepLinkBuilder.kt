/*
 * Routes a deep link result into one of two LiveData streams, the link on success and the error on
 * failure, which a screen observes.
 */
package sdk.retail.links.feature.deeplink.ui.builder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.domain.error.DeepLinkError
import sdk.retail.links.model.DeepLinkResult

/**
 * Hands a resolved deep link on as a link to open or as its error.
 */
class DeepLinkBuilder {
    private val link = MutableLiveData<String>()
    private val error = MutableLiveData<DeepLinkError>()

    fun getLink(): LiveData<String> = link

    fun getError(): LiveData<DeepLinkError> = error

    /**
     * Setting value needs the main thread; LiveData keeps the latest value, so an observer that
     * subscribes later still receives it.
     */
    fun build(result: DeepLinkResult<String, DeepLinkError>) = when (result) {
        is DeepLinkResult.Success -> link.value = result.value
        is DeepLinkResult.Failure -> error.value = result.error
    }
}
