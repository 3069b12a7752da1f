package com.obvador.core.ui.view.screen

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.obvador.platform.core.ui.BindingInflater

import com.obvador.core.ui.R

/**
 * An [EmptyScreen] is a [FrameLayout] to show an Empty Screen.
 */
open class EmptyScreen : FrameLayout {

    /**
     * A property initializer runs in every constructor after super, so the layout is inflated
     * before any setter can be called.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.emptyScreenLayout)

    /**
     * @inheritdoc
     */
    constructor(context: Context) : super(context)

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * @inheritdoc
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context,
            attrs, defStyle)

    /**
     * Set a new text to the title of the screen.
     *
     * @param title A new title string to be shown.
     */
    fun setTitleText(title: String) {
        val titleTextView = binding.root.findViewById<TextView>(R.id.empty_screen_title_text_view)
        // If a layout has no view with this id, the call does nothing instead of crashing.
        titleTextView?.text = title
    }

    /**
     * Set a new text to the message of the screen.
     *
     * @param message A new message to be shown.
     */
    fun setMessageText(message: String) {
        val messageTextView = binding.root.findViewById<TextView>(R.id.empty_screen_message_text_view)
        messageTextView?.text = message
    }

    /**
     * Set a new drawable to the Icon of the screen.
     *
     * @param drawable A new drawable image to be shown.
     */
    fun setIconDrawable(drawable: Drawable) {
        val iconImageView = binding.root.findViewById<ImageView>(R.id.empty_screen_image_view)
        iconImageView?.setImageDrawable(drawable)
    }

    /**
     * Set a new text to the start shopping button of the screen.
     *
     * @param text A new text to be shown.
     */
    fun setButtonText(text: String) {
        val button = binding.root.findViewById<TextView>(R.id.start_shopping_button)
        // Looked up as TextView, so any TextView subclass such as a Button with this id works.
        button?.text = text
    }

    /**
     * Set a new visibility to the start shopping button of the screen.
     *
     * @param visibility An int with the new visibility to be set.
     */
    fun setButtonVisibility(visibility: Int) {
        val button = binding.root.findViewById<TextView>(R.id.start_shopping_button)
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        button?.visibility = visibility
    }

    /**
     * Sets a new action to be called when the start shopping button is clicked.
     *
     * @param clickAction action to be called when the start shopping button is clicked.
     */
    fun setButtonAction(clickAction: () -> Unit) {
        val actionButton = binding.root.findViewById<TextView>(R.id.start_shopping_button)
        // Replaces any earlier listener; the clicked view is not passed to the action.
        actionButton?.setOnClickListener { clickAction() }
    }
}
