package com.obvador.core.ui.view.screen

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.obvador.platform.core.ui.BindingInflater

import com.obvador.core.ui.R

/**
 * An [ErrorScreen] is a [FrameLayout] to show an Error Screen.
 */
class ErrorScreen : FrameLayout {

    /**
     * Inflated by the property initializer in every constructor, so the setters below always find
     * the inflated layout.
     */
    protected val binding: ViewDataBinding = BindingInflater.inflate(this, R.layout.errorScreenLayout)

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
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Set a new text to the title of the screen.
     *
     * @param title A new title string to be shown.
     */
    fun setTitleText(title: String) {
        val titleTextView = binding.root.findViewById<TextView>(R.id.error_screen_title_text_view)
        // If a layout has no view with this id, the call does nothing instead of crashing.
        titleTextView?.text = title
    }

    /**
     * Set a new text to the message of the screen.
     *
     * @param message A new message to be shown.
     */
    fun setMessageText(message: String) {
        val messageTextView = binding.root.findViewById<TextView>(R.id.error_screen_message_text_view)
        messageTextView?.text = message
    }

    /**
     * Set a new text to the button to try again in the screen.
     *
     * @param text A new text to be shown.
     */
    fun setButtonText(text: String) {
        val button = binding.root.findViewById<TextView>(R.id.retry_button)
        button?.text = text
    }

    /**
     * Sets a new action to be called when the retry button is clicked.
     *
     * @param clickAction action to be called when the retry button is clicked.
     */
    fun setButtonAction(clickAction: () -> Unit) {
        val actionButton = binding.root.findViewById<TextView>(R.id.retry_button)
        // Replaces any earlier listener, so only the last action given is called on retry.
        actionButton?.setOnClickListener { clickAction() }
    }
}
