/*
 * Runs the payment calls for the Adyen drop-in by forwarding them to RequestsModule's requester
 * and turning each reply into a drop-in result. onPaymentsCallRequested sends MakePayment and
 * records the payment and transaction ids from its reply. onDetailsCallRequested then needs those
 * ids to send ConfirmPayment, so it has to come after a MakePayment reply. The ids, the chosen
 * method and the checkout id live in the companion object, so they are shared across service
 * instances. The checkout id is set by DropInModule.show before the drop-in starts.
 */
package com.solsavo.hollandbarret.payments.dropin

import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.PaymentComponentState
import com.adyen.checkout.dropin.service.DropInService
import com.adyen.checkout.dropin.service.DropInServiceResult
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.solsavo.hollandbarret.requests.RequestsModule
import com.solsavo.hollandbarret.requests.ResponseTypes
import org.json.JSONObject

class AdyenDropInService : DropInService() {
    companion object {
        var checkoutId: String? = null
        private var paymentId: String? = null
        private var transactionId: String? = null
        private var paymentMethod: String? = null
        private const val FAILED_RESPONSE = """{"status": "FAILED"}"""
    }

    /**
     * Shared by both calls: a FAIL reply, a final or pending status, an action to perform, or an
     * unreadable reply each map to one sendResult.
     */
    private fun handlePaymentResponse(type: ResponseTypes, response: HashMap<String, Any>) {
        if (type == ResponseTypes.FAIL) {
            // The status is overwritten with FAILED, so the finished result reads as a failure
            // even when the reply carried another status.
            val jsonObject = JSONObject(response).apply {
                put("status", "FAILED")
            }
            sendResult(DropInServiceResult.Finished(jsonObject.toString()))
            return
        }
        // Any error while reading the response finishes the drop-in with a failed result
        try {
            // Any status outside this list, including a missing one, is treated as needing an
            // action; if "action" is then absent, the cast throws and the catch below finishes
            // with FAILED.
            if (response["status"] != "AUTHORISED" && response["status"] != "SETTLING_AUTOMATICALLY" && response["status"] != "SETTLE_REQUESTED" && response["status"] != "SETTLED" && response["status"] != "FAILED" && response["status"] != "REFUSED" && response["status"] != "PENDING") {
                // The payment needs a further action
                val json = JSONObject(
                    response["action"] as Map<*, *>
                )
                sendResult(DropInServiceResult.Action(json.toString()))
            } else {
                // The payment has reached a final or pending status
                val jsonObject = JSONObject(response).apply {
                    // Adds the type recorded by the last MakePayment call; DropInModule's
                    // createPayload uses "method" before falling back to mode.variant.
                    put("method", paymentMethod)
                }
                sendResult(DropInServiceResult.Finished(jsonObject.toString()))
            }
        } catch (e:Exception) {
            sendResult(DropInServiceResult.Finished(FAILED_RESPONSE))
        }
    }

    override fun onPaymentsCallRequested(
        paymentComponentState: PaymentComponentState<*>,
        paymentComponentJson: JSONObject
    ) {
        val requester = RequestsModule.requester
        if (requester == null) {
            sendResult(DropInServiceResult.Error())
            return
        }
        val params: MutableMap<String, Any> = HashMap()
        // Gson turns nested JSON objects into LinkedTreeMap when the target is a raw map, which
        // the cast on the next line depends on.
        val paymentComponent = Gson().fromJson(paymentComponentJson.toString(), HashMap::class.java) as Map<*, *>
        val paymentParams = paymentComponent["paymentMethod"] as LinkedTreeMap<*, *>
        // Kept for handlePaymentResponse, which adds it to the finished result.
        paymentMethod = paymentParams["type"] as? String
        val method = HashMap<String, Any>().apply {
            put("paymentMethod", paymentParams)
            put("browserInfo", HashMap<String, Any>())
        }
        // Throws if show has not set checkoutId first.
        params["checkoutId"] = checkoutId!!
        params["shouldStorePaymentMethod"] = paymentComponentJson.getBoolean("storePaymentMethod")
        params["method"] = method
        requester.request(
            "MakePayment",
            params
        ) { responseType, response ->
            paymentId = response["paymentId"] as? String
            // Both ids are overwritten on every reply, including failures, and become null when
            // absent, which makes a later details call end with Error.
            transactionId = response["transactionId"] as? String
            handlePaymentResponse(responseType, response)
        }
    }

    override fun onDetailsCallRequested(
        actionComponentData: ActionComponentData,
        actionComponentJson: JSONObject
    ) {
        // Requires an earlier MakePayment reply that contained both ids.
        if (transactionId == null || paymentId == null) {
            sendResult(DropInServiceResult.Error())
            return
        }
        val requester = RequestsModule.requester
        if (requester == null) {
            sendResult(DropInServiceResult.Error())
            return
        }
        // Parsed again into a map so the "details" object can be sent as a LinkedTreeMap payload.
        @Suppress("NAME_SHADOWING") val actionComponentJson = Gson().fromJson(actionComponentJson.toString(), HashMap::class.java) as Map<*, *>
        val detailsParams = actionComponentJson["details"] as LinkedTreeMap<*, *>
        val params: MutableMap<String, Any> = HashMap()

        params["payload"] = detailsParams
        params["transactionId"] = transactionId!!
        params["paymentId"] = paymentId!!

        requester.request("ConfirmPayment", params) {  responseType, response ->
            handlePaymentResponse(responseType, response)
        }
    }
}
