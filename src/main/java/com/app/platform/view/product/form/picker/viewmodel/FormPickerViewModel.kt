/*
 * Holds the picker's items as LiveData; updateForms uses setValue, so it must be called on the
 * main thread.
 */
package com.app.platform.view.product.form.picker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.app.platform.view.product.form.model.FormItem

class FormPickerViewModel {

    val forms: LiveData<List<FormItem>> = MutableLiveData()

    fun updateForms(forms: List<FormItem>) {
        (this.forms as MutableLiveData).value = forms
    }
}
