/*
 * Stores a copy of the given key, not the caller's array.
 */
package com.obvador.app.platform.data.network.security

/**
 * Holds the app's request-signing key.
 */
object SecurityKeyStore {

    private var storedKey = ByteArray(0)

    @JvmStatic
    fun setKey(key: ByteArray) {
        storedKey = key.copyOf()
    }
}
