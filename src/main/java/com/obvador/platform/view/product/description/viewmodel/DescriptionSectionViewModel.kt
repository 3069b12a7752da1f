/*
 * Turns a product description into one line of plain text for the section to observe.
 */
package com.obvador.platform.view.product.description.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.platform.domain.product.detail.model.entity.ProductDescription

class DescriptionSectionViewModel : BaseViewModel() {

    /** The description as plain text, its HTML tags dropped. */
    val text: LiveData<String> = MutableLiveData()

    /**
     * Each tag becomes a space, then runs of whitespace collapse and the ends are trimmed:
     * "<p>Soft  <b>wool</b></p>" gives "Soft wool". A null value or null text posts null.
     */
    fun setUp(value: ProductDescription?) {
        (text as MutableLiveData).value = value?.text?.replace(Regex("<[^>]*>"), " ")?.replace(Regex("\\s+"), " ")?.trim()
    }
}
