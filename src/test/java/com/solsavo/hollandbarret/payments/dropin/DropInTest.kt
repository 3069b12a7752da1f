/*
 * Drives the payment drop-in through every native step: DropInModule.show, the DropInActivity it
 * starts, AdyenDropInService, and ResultActivity, which reports the outcome. AdyenDropInService
 * turns card and details submissions into MakePayment and ConfirmPayment requests. The callback
 * given to setJavaScriptSide records each emitted (name, data) pair in events. answer() reads the
 * last REQUEST there and replies through RequestsModule.respond, so it must follow a call that
 * sent a request. Replies take effect only after the main looper is idled. The service's static
 * checkoutId is shared by all tests, so each test sets it before calling the service.
 */
package com.solsavo.hollandbarret.payments.dropin

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.adyen.checkout.card.CardComponentState
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.RedirectAction
import com.adyen.checkout.components.model.payments.request.CardPaymentMethod
import com.adyen.checkout.components.model.payments.request.PaymentComponentData
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.dropin.DropInConfiguration
import com.adyen.checkout.dropin.service.BaseDropInServiceResult
import com.adyen.checkout.dropin.service.DropInServiceResult
import com.adyen.checkout.dropin.ui.DropInActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.solsavo.hollandbarret.NativeModulesPackage
import com.solsavo.hollandbarret.requests.RequestsModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DropInTest {

    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val events = mutableListOf<Pair<String, Any>>()
    private val modules = NativeModulesPackage().createNativeModules(context)
    /**
     * single() fails the whole setup if the package creates no DropInModule or more than one; the
     * same holds for RequestsModule below.
     */
    private val dropIn = modules.filterIsInstance<DropInModule>().single()
    private val requests = modules.filterIsInstance<RequestsModule>().single()

    init {
        context.setJavaScriptSide { name, data -> events.add(name to data) }
    }

    /**
     * Keys named in leave are dropped from the map, so config("NL", "clientKey") is a
     * configuration without its client key. The amount 19.99 in EUR is expected as 1999 in the
     * drop-in configuration.
     */
    private fun config(country: String, vararg leave: String) = JavaOnlyMap(mapOf<String, Any>("checkoutId" to "checkout-1",
        "amount" to "19.99", "currency" to "EUR", "clientKey" to "test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", "live" to false,
        "countryCode" to country, "isSubscription" to false, "allowSavedCards" to true).filterKeys { it !in leave })

    /** Robolectric binds no service by itself: the drop-in's activity is handed a started one. */
    private val service = Robolectric.buildService(AdyenDropInService::class.java).create().get().also {
        // Binding to AdyenDropInService by its component name now yields this instance's binder.
        // So the DropInActivity and the observeResult collector in serviceResults talk to the same
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AdyenDropInService::class.java), it.onBind(Intent()))
    }

    /**
     * Throws if nothing has been emitted yet or if the last event's data is not a JavaOnlyMap;
     * toHashMap lets assertEquals compare it with plain Kotlin maps.
     */
    private fun lastEvent(): Pair<String, Map<String, Any?>> = events.last().let { (name, data) -> name to (data as JavaOnlyMap).toHashMap() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The store flag set here is what the payload reports as shouldStorePaymentMethod, and
     * enc-number is checked there as the encrypted card number.
     */
    private fun cardPayment() = CardComponentState(PaymentComponentData<CardPaymentMethod>().apply {
        paymentMethod = CardPaymentMethod().apply { type = "scheme"; encryptedCardNumber = "enc-number" }
        setStorePaymentMethod(true)
    }, true, true, null, "411111", "1111")

    /** Plays JavaScript: answers the last request and returns what it asked. */
    private fun answer(type: String, reply: Map<String, Any>): Map<String, Any?> {
        val (name, request) = lastEvent()
        assertEquals("REQUEST", name)
        // The request's own id routes the reply; type is SUCCESS or FAIL, and reply is the data
        // the native side decodes.
        requests.respond(request["id"] as String, type, JavaOnlyMap(reply))
        idle()
        return request
    }

    /**
     * An AUTHORISED payment reply; its mode and money are remapped into paymentDetails below.
     */
    private val authorised = mapOf<String, Any>("status" to "AUTHORISED", "transactionId" to "t-1", "pspReference" to "psp-1",
        "mode" to mapOf("variant" to "visa", "expiryDate" to "03/30", "lastFourCardDigits" to "1111"),
        "money" to mapOf("currency" to "EUR", "value" to "19.99"))

    /**
     * The details the success and pending events should carry for authorised. lastFourCardDigits
     * becomes cardSummary, money.value becomes amount.amount, and paymentMethod is the card type
     * scheme. The variant visa is dropped.
     */
    private val paymentDetails = mapOf("paymentMethod" to "scheme", "expiryDate" to "03/30", "cardSummary" to "1111",
        "amount" to mapOf("currency" to "EUR", "amount" to "19.99"))

    @Test
    fun aPaymentRunsFromShowThroughTheDropInAndItsResultActivityToASuccessEvent() {
        ReactInstanceManager.setCurrentReactContext(context)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        context.setCurrentActivity(activity)
        val methods = JavaOnlyMap(mapOf<String, Any>("paymentMethods" to listOf(mapOf("type" to "scheme", "name" to "Card", "brands" to listOf("visa")))))
        // Without clientKey no activity is started, which the assertion below checks.
        dropIn.show(methods, config("NL", "clientKey"))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        // For BE the shopper locale is expected to be en_GB, while NL below gives nl_NL.
        dropIn.show(methods, config("BE"))
        idle()
        assertEquals(Locale("en", "GB"), shadowOf(activity).nextStartedActivityForResult.intent
            .getParcelableExtra<DropInConfiguration>("DROP_IN_CONFIGURATION_KEY")!!.shopperLocale)
        // The complete NL configuration starts DropInActivity for a result; live false is expected
        // to give Environment.TEST.
        dropIn.show(methods, config("NL"))
        idle()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(DropInActivity::class.java.name, intent.component!!.className)
        val configuration = intent.getParcelableExtra<DropInConfiguration>("DROP_IN_CONFIGURATION_KEY")!!
        assertEquals(1999, configuration.amount.value)
        assertEquals("EUR", configuration.amount.currency)
        assertEquals(Environment.TEST, configuration.environment)
        assertEquals(Locale("nl", "NL"), configuration.shopperLocale)

        // Creating DropInActivity from that intent binds it to the service registered above;
        // idling delivers the binding before the card is submitted.
        val dropInActivity = Robolectric.buildActivity(DropInActivity::class.java, intent).setup().get()
        idle()
        dropInActivity.requestPaymentsCall(cardPayment())
        val request = answer("SUCCESS", authorised)
        assertEquals("MakePayment", request["name"])
        // The payload carries the configuration's checkoutId and the card state's store flag, and
        // nests the component's paymentMethod under method.
        @Suppress("UNCHECKED_CAST") val payload = request["payload"] as Map<String, Any?>
        assertEquals("checkout-1", payload["checkoutId"])
        assertEquals(true, payload["shouldStorePaymentMethod"])
        @Suppress("UNCHECKED_CAST")
        assertEquals("enc-number", ((payload["method"] as Map<String, Any?>)["paymentMethod"] as Map<String, Any?>)["encryptedCardNumber"])

        // After an AUTHORISED reply the drop-in starts ResultActivity. Creating it relays the
        // result and finishes it at once. It then emits SUCCESS with pspReference as
        // paymentReference.
        val result = shadowOf(dropInActivity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        val relay = Robolectric.buildActivity(ResultActivity::class.java, result).create().get()
        assertTrue(relay.isFinishing)
        assertEquals("SUCCESS" to mapOf("transactionId" to "t-1", "paymentReference" to "psp-1", "paymentDetails" to paymentDetails), lastEvent())
    }

    /**
     * With Dispatchers.Unconfined the collector starts on the calling thread without a dispatch,
     * so each result the service emits is appended straight away.
     */
    private fun serviceResults() = mutableListOf<BaseDropInServiceResult>().also { results ->
        CoroutineScope(Dispatchers.Unconfined).launch { service.observeResult { results.add(it) } }
    }

    @Test
    fun thePaymentCallFinishesActsOrFailsOnTheReplyAndErrsWithoutARequester() {
        val results = serviceResults()
        // No show ran in this test, so the checkoutId the payloads use is set directly.
        AdyenDropInService.checkoutId = "checkout-1"
        service.requestPaymentsCall(cardPayment())
        // A RedirectShopper reply with an action becomes an Action result holding the parsed
        // RedirectAction.
        answer("SUCCESS", mapOf("status" to "RedirectShopper", "action" to mapOf("type" to "redirect", "url" to "https://bank.example/3ds")))
        assertEquals("https://bank.example/3ds", (results.last() as DropInServiceResult.Action).action.let { it as RedirectAction }.url)

        service.requestPaymentsCall(cardPayment())
        // A FAIL reply finishes with a JSON result whose status is FAILED and whose message is the
        // reply's; an unknown success status below also ends as FAILED.
        answer("FAIL", mapOf("message" to "Card declined"))
        val failed = JSONObject((results.last() as DropInServiceResult.Finished).result)
        assertEquals("FAILED", failed.getString("status"))
        assertEquals("Card declined", failed.getString("message"))

        service.requestPaymentsCall(cardPayment())
        answer("SUCCESS", mapOf("status" to "Unknown"))
        assertEquals("FAILED", JSONObject((results.last() as DropInServiceResult.Finished).result).getString("status"))

        // With no requester no request is emitted, so only idling is needed before the Error
        // result appears.
        RequestsModule.requester = null
        service.requestPaymentsCall(cardPayment())
        idle()
        assertTrue(results.last() is DropInServiceResult.Error)
    }

    @Test
    fun theDetailsCallConfirmsWithTheIdsOfThePaymentReplyAndErrsWithoutThem() {
        val results = serviceResults()
        AdyenDropInService.checkoutId = "checkout-1"
        val details = ActionComponentData().apply { setDetails(JSONObject("""{"redirectResult":"r-1"}""")) }
        service.requestPaymentsCall(cardPayment())
        // This reply has no paymentId or transactionId, so the details call after it ends in
        // Error.
        answer("SUCCESS", mapOf("status" to "Unknown"))
        service.requestDetailsCall(details)
        idle()
        assertTrue(results.last() is DropInServiceResult.Error)

        service.requestPaymentsCall(cardPayment())
        // This reply supplies the ids. The following details call sends ConfirmPayment with them
        // beside the details JSON, and the authorised reply finishes with method scheme.
        answer("SUCCESS", mapOf("status" to "RedirectShopper", "paymentId" to "pay-1", "transactionId" to "t-1",
            "action" to mapOf("type" to "redirect", "url" to "https://bank.example/3ds")))
        service.requestDetailsCall(details)
        val request = answer("SUCCESS", authorised)
        assertEquals("ConfirmPayment", request["name"])
        assertEquals(mapOf("payload" to mapOf("redirectResult" to "r-1"), "transactionId" to "t-1", "paymentId" to "pay-1"), request["payload"])
        assertEquals("scheme", JSONObject((results.last() as DropInServiceResult.Finished).result).getString("method"))
    }

    @Test
    fun theModuleReportsPendingAndFailedResultsAndIgnoresOtherActivities() {
        ReactInstanceManager.setCurrentReactContext(context)
        // Creates a ResultActivity without resuming it; a null result leaves the payment_result
        // extra out entirely.
        fun relay(result: String?) {
            val intent = Intent(app, ResultActivity::class.java)
            if (result != null) intent.putExtra("payment_result", result)
            Robolectric.buildActivity(ResultActivity::class.java, intent).create()
        }
        // PENDING yields the same transaction fields and details as a success, under its own event
        // name.
        relay(JSONObject(authorised + ("status" to "PENDING") + ("method" to "scheme")).toString())
        assertEquals("PENDING" to mapOf("transactionId" to "t-1", "paymentReference" to "psp-1", "paymentDetails" to paymentDetails), lastEvent())
        // Every failing relay gives a FAIL event. REFUSED without a message becomes "Payment" plus
        // the status, and a FAILED message passes through. A missing extra and an AUTHORISED
        // result lacking its fields each get a fixed text.
        relay("""{"status":"REFUSED"}""")
        assertEquals("FAIL" to mapOf("message" to "Payment REFUSED"), lastEvent())
        relay("""{"status":"FAILED","message":"Card declined"}""")
        assertEquals("FAIL" to mapOf("message" to "Card declined"), lastEvent())
        relay(null)
        assertEquals("FAIL" to mapOf("message" to "No payment information in data"), lastEvent())
        relay("""{"status":"AUTHORISED"}""")
        assertEquals("FAIL" to mapOf("message" to "Payment error decoding exception"), lastEvent())
        // A result delivered for ResultActivity with no Intent at all reports No payment data.
        val relayActivity = Robolectric.buildActivity(ResultActivity::class.java).get()
        context.onActivityResult(relayActivity, 0, 0, null)
        assertEquals("FAIL" to mapOf("message" to "No payment data"), lastEvent())

        val count = events.size
        // A result for any other activity is ignored even when it carries a payment_result extra.
        context.onActivityResult(Robolectric.buildActivity(AppCompatActivity::class.java).get(), 0, 0, Intent().putExtra("payment_result", "{}"))
        assertEquals(count, events.size)
    }
}
