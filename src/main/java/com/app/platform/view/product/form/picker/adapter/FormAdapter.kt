/*
 * Declares a RecyclerView adapter base that takes a list of picker items, and a text
 * implementation of it. submitForms swaps the whole list and redraws every row. Binding sets the
 * text, the view's selected state and strike-through from the item, and a tap passes the item's
 * Form to the action given at construction.
 */
package com.app.platform.view.product.form.picker.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.form.model.FormItem

abstract class FormAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun submitForms(forms: List<FormItem>)
}

/**
 * The options as rows or cells of text: the selected one marked, unavailable ones struck through; a tap selects.
 */
class TextFormAdapter(@LayoutRes private val itemLayout: Int, private val selectFormAction: (Form) -> Unit) :
    FormAdapter<FormItem, TextFormAdapter.Holder>() {

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    private var forms: List<FormItem> = emptyList()

    override fun submitForms(forms: List<FormItem>) {
        this.forms = forms
        notifyDataSetChanged()
    }

    override fun getItemCount() = forms.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = forms[position]
        holder.view.text = item.label
        holder.view.isSelected = item.isSelected
        // Only the strike-through bit is changed, so other paint flags stay; clearing it matters
        // because a recycled view may still carry it from an unavailable item.
        holder.view.paintFlags = if (item.available) holder.view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        else holder.view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.view.setOnClickListener { selectFormAction(item.form) }
    }
}
