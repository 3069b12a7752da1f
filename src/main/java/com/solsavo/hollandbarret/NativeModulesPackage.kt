/*
 * Registers four native modules with React Native. Each call to createNativeModules makes a new
 * instance of every module, and all of them share the given React application context.
 */
package com.solsavo.hollandbarret

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.solsavo.hollandbarret.logging.LoggingModule
import com.solsavo.hollandbarret.payments.dropin.DropInModule
import com.solsavo.hollandbarret.requests.RequestsModule
import com.solsavo.hollandbarret.wallet.WalletModule

/**
 * The native modules the JavaScript side calls.
 */
class NativeModulesPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RequestsModule(reactContext), LoggingModule(reactContext), WalletModule(reactContext), DropInModule(reactContext))
}
