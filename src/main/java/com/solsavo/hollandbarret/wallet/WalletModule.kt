/*
 * Exposes to JavaScript, as WalletManager, one call that opens a Google Pay save link for a pass
 * token.
 */
package com.solsavo.hollandbarret.wallet

import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class WalletModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "WalletManager"
    }

    @ReactMethod
    fun saveToWallet(jwt: String) {
        // The token is appended to the URL path as given, with no encoding.
        val uri = Uri.parse("https://pay.google.com/gp/v/save/" + jwt)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val activity = reactApplicationContext.currentActivity
        // With no current activity nothing starts, and JavaScript gets no signal either way.
        activity?.startActivity(intent)
    }
}
