/*
 * Defines a one-way Mapper and the one that turns a deep-link error into display text.
 */
package com.obvador.app.platform.mapper

import android.content.Context
import com.obvador.app.platform.R
import com.obvador.domain.error.DeepLinkError

/**
 * Maps a value to another: an error to its message text, or pages to their models.
 */
interface Mapper<R, T> {
    fun map(from: T): R
}

/**
 * The text of the app's errors: their own message, or a general one.
 */
class DeepLinkErrorStringMapper(private val context: Context) : Mapper<String, DeepLinkError> {
    /**
     * A blank message, empty or only whitespace, is replaced by the general error string, e.g. " "
     * gives message_general_error's text.
     */
    override fun map(from: DeepLinkError): String = when (from) {
        is DeepLinkError.WithMessage -> from.message
    }.ifBlank { context.getString(R.string.message_general_error) }
}
