/*
 * Bridges JavaScript to the Adyen drop-in. show builds the card and drop-in configuration from the
 * JS config, stores the checkout id for AdyenDropInService and launches the drop-in on the UI
 * thread. The outcome comes back through ResultActivity, which forwards its intent to
 * onActivityResult. That method parses the payment_result JSON and emits a SUCCESS, PENDING or
 * FAIL device event whose payload comes from createPayload. getConstants exports the same event
 * names, so JavaScript listeners subscribe with the strings that sendEvent emits.
 */
package com.solsavo.hollandbarret.payments.dropin

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.components.model.PaymentMethodsApiResponse
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.DropInConfiguration
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.solsavo.hollandbarret.payments.Currency
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class DropInModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context),
    ActivityEventListener {
    /**
     * Registration is needed for onActivityResult to receive the result that ResultActivity
     * forwards.
     */
    init {
        reactApplicationContext.addActivityEventListener(this)
    }

    override fun getConstants(): Map<String, Any>? {
        val constants: MutableMap<String, Any> = HashMap()
        val events = HashMap<String, Any?>()
        // An enum's toString returns the constant name, so the exported values are "SUCCESS",
        // "FAIL" and "PENDING", the same strings sendEvent emits.
        events["SUCCESS"] = DropInEvent.SUCCESS.toString()
        events["FAIL"] = DropInEvent.FAIL.toString()
        events["PENDING"] = DropInEvent.PENDING.toString()
        constants["Events"] = events
        return constants
    }

    override fun getName(): String {
        return "PaymentDropInManager"
    }

    private fun sendEvent(event: DropInEvent, params: WritableMap) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event.toString(), params)
    }

    private fun notifyFailure(message: String) {
        val params = Arguments.createMap()
        params.putString("message", message)
        sendEvent(DropInEvent.FAIL, params)
    }

    /**
     * The hard casts require mode, transactionId, pspReference and money with string currency and
     * value; if one is missing or mistyped it throws, and onActivityResult's catch turns that into
     * the decoding failure event.
     */
    private fun createPayload(data: Map<String, Any?>): WritableMap {
        val payload = Arguments.createMap()
        val mode = data["mode"] as Map<String, Any>
        payload.putString("transactionId", data["transactionId"] as String)
        payload.putString("paymentReference", data["pspReference"] as String)
        val details = Arguments.createMap()
        // Prefers the method added by AdyenDropInService and falls back to mode.variant when it is
        // absent.
        details.putString("paymentMethod", data["method"] as? String ?: mode["variant"] as? String)
        details.putString("expiryDate", mode["expiryDate"] as? String)
        details.putString("cardSummary", mode["lastFourCardDigits"] as? String)
        val money = data["money"] as Map<String, Any?>
        val amount = Arguments.createMap()
        amount.putString("currency", money["currency"] as String)
        // Gson parses JSON numbers as Double, so a numeric value fails this cast and ends in the
        // same failure event.
        amount.putString("amount", money["value"] as String)
        details.putMap("amount", amount)
        payload.putMap("paymentDetails", details)
        return payload
    }

    private fun notifyPending(data: Map<String, Any?>) {
        val payload = createPayload(data)
        sendEvent(DropInEvent.PENDING, payload)
    }

    private fun notifySuccess(data: Map<String, Any?>) {
        val payload = createPayload(data)
        sendEvent(DropInEvent.SUCCESS, payload)
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results forwarded by ResultActivity are handled; request and result codes are
        // ignored because ResultActivity passes 0 for both.
        if (activity !is ResultActivity) return
        if (data == null) {
            notifyFailure("No payment data")
            return
        }
        if (!data.hasExtra("payment_result")) {
            notifyFailure("No payment information in data")
            return
        }
        val result = data.getStringExtra("payment_result")
        try {
            val paymentResult =
                Gson().fromJson(result, HashMap::class.java) as HashMap<String, Any?>
            // FAILED, REFUSED and CANCELLED become FAIL, PENDING becomes PENDING, and any other
            // status, including a missing one, is reported through notifySuccess.
            if (paymentResult["status"] == "FAILED" || paymentResult["status"] == "REFUSED" || paymentResult["status"] == "CANCELLED") {
                val message = if (paymentResult["message"] != null) {
                    // Without a message the text is built from the status, e.g. "Payment REFUSED".
                    paymentResult["message"] as String
                } else {
                    "Payment ${paymentResult["status"]}"
                }
                notifyFailure(message)
                return
            } else if (paymentResult["status"] == "PENDING") {
                notifyPending(paymentResult)
            } else {
                notifySuccess(paymentResult)
            }
        } catch (error: Exception) {
            notifyFailure("Payment error decoding exception")
        }
    }

    override fun onNewIntent(intent: Intent) {}

    @ReactMethod
    fun show(paymentMethods: ReadableMap, config: ReadableMap) {
        // Assigned before any check, so a call that returns early below still replaces the stored
        // checkout id.
        AdyenDropInService.checkoutId = config.getString("checkoutId")
        val isSubscription = config.getBoolean("isSubscription")
        val allowSavedCards = config.getBoolean("allowSavedCards")
        val currencyCode = config.getString("currency")
        val amountFromClient = config.getString("amount")
        val live = config.getBoolean("live")
        val context = reactApplicationContext
        // Without a client key, show returns before the drop-in starts and emits no event.
        val clientKey = config.getString("clientKey") ?: return

        // Live payments use the EUROPE environment, all others use TEST.
        val environment = if (live) Environment.EUROPE else Environment.TEST

        // Only the country code "NL" selects Dutch; every other value, including null, falls back
        // to en_GB.
        val shopperLocale = if (config.getString("countryCode") == "NL") {
            Locale("nl", "NL")
        } else {
            Locale("en", "GB")
        }

        // The save-card option is shown only when saved cards are allowed and the payment is not a
        // subscription.
        val cardConfiguration = CardConfiguration.Builder(Locale.UK, environment, clientKey)
            .setShopperLocale(shopperLocale)
            .setShowStorePaymentField(allowSavedCards && !isSubscription)
            .build()

        // The decimal amount string becomes minor units, e.g. "19.99" gives 1999; a value with
        // more than two decimals throws here.
        val currency = Currency.from(amountFromClient!!, currencyCode!!)
        val amount = Amount()
        amount.currency = currency.currencyCode
        amount.value = currency.minorUnits()
        // The drop-in uses this intent to deliver its result to ResultActivity, which passes it on
        // to onActivityResult.
        val intent = Intent(currentActivity, ResultActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val dropInConfiguration =
            DropInConfiguration.Builder(context, AdyenDropInService::class.java, clientKey)
                .setAmount(amount)
                .setEnvironment(environment)
                .addCardConfiguration(cardConfiguration)
                .setShopperLocale(shopperLocale)
                .build()
        // The JS map is converted to JSONObject so Adyen's serializer can build its payment
        // methods model.
        val methods = PaymentMethodsApiResponse.SERIALIZER.deserialize(JSONObject(paymentMethods.toHashMap()))
        // Runs on the UI thread because the bridge calls show off the main thread.
        currentActivity!!.runOnUiThread {
            DropIn.startPayment(currentActivity!!, methods, dropInConfiguration, intent)
        }
    }
}
