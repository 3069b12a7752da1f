/*
 * Reduces a form list to the chosen options' labels, each paired with a text style that marks
 * unavailable ones.
 */
package com.obvador.platform.view.product.form.section.text.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.app.platform.view.product.form.model.FormItem
import com.obvador.platform.domain.product.form.section.text.TextStyle

/**
 * The chosen options as text, struck through where they cannot be had.
 */
class FormSectionTextViewModel {

    private val formList = MutableLiveData<List<Pair<String, TextStyle>>>()

    /**
     * Read-only view of the list for observers.
     */
    fun formListLiveData(): LiveData<List<Pair<String, TextStyle>>> = formList

    fun setFormList(forms: List<FormItem>) {
        // Unselected items are dropped. For example, [Red selected and available, Blue unselected,
        // L selected but unavailable] gives [(Red, Normal), (L, Strikethrough)].
        formList.value = forms.filter { it.isSelected }
            .map { it.label to if (it.available) TextStyle.Normal else TextStyle.Strikethrough }
    }
}
