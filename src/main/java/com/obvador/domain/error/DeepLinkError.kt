/*
 * A sealed error type whose only case carries a message string.
 */
package com.obvador.domain.error

/**
 * The app's error value; its text comes through the error string mapper.
 */
sealed class DeepLinkError {
    class WithMessage(val message: String) : DeepLinkError()
}
