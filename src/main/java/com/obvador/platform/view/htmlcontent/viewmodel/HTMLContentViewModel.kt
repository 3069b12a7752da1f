/*
 * Holds the HTML a page shows as observable state, which setContent replaces.
 */
package com.obvador.platform.view.htmlcontent.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.core.presentation.viewmodel.BaseViewModel

class HTMLContentViewModel : BaseViewModel() {

    /**
     * This is exposed read-only. Only setContent casts it back to write, and it has to do so on
     * the main thread.
     */
    val htmlContent: LiveData<String> = MutableLiveData()

    fun setContent(content: String) {
        (htmlContent as MutableLiveData).value = content
    }
}
