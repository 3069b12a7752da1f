/*
 * Holds the content to share and turns each share request into exactly one of two single-fire
 * events: shareEvent with the content, or errorEvent. setShareContent must be called before share,
 * or every share reports an error.
 */
package com.obvador.platform.view.product.share.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.utils.lifecycle.event.SingleLiveEvent
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.view.product.share.model.ShareContent

/**
 * What the share button shares; sharing without content is an error.
 */
class ShareViewModel : BaseViewModel() {

    private var content: ShareContent? = null
    // Events: a view made again, after rotation, does not share again.
    val shareEvent: LiveData<ShareContent> = SingleLiveEvent()
    val errorEvent: LiveData<Unit> = SingleLiveEvent()

    fun setShareContent(content: ShareContent) {
        this.content = content
    }

    fun share() {
        // The local copy lets the compiler smart-cast the mutable property after the null check.
        val content = content
        // A url made only of spaces counts as blank and reports an error, just like missing
        // content.
        if (content == null || content.url.isBlank()) (errorEvent as MutableLiveData).value = Unit
        else (shareEvent as MutableLiveData).value = content
    }
}
