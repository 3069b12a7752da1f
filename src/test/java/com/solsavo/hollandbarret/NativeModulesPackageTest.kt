/*
 * Tests the React Native modules that the package creates on a ReactApplicationContext, with no
 * JavaScript engine. Events that the modules send toward JavaScript are captured into a list, so a
 * test can read what a module emitted and then answer as JavaScript would. The tests cover the
 * request and response round trip, logging with a level filter and a required configuration,
 * wallet links opened through the current activity, and reading asset text.
 */
package com.solsavo.hollandbarret

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.solsavo.hollandbarret.logging.LoggingModule
import com.solsavo.hollandbarret.requests.RequestsModule
import com.solsavo.hollandbarret.requests.ResponseTypes
import com.solsavo.hollandbarret.util.Assets
import com.solsavo.hollandbarret.wallet.WalletModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NativeModulesPackageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    /**
     * Every event a module emits, as its name paired with its data, in the order sent.
     */
    private val events = mutableListOf<Pair<String, Any>>()

    init {
        context.setJavaScriptSide { name, data -> events.add(name to data) }
    }

    /**
     * Each call builds the package's modules anew and returns the only one of type T; single()
     * fails if there are none or several.
     */
    private inline fun <reified T> module(): T = NativeModulesPackage().createNativeModules(context).filterIsInstance<T>().single()

    /**
     * A complete logging configuration, minus any keys named in leave.
     */
    private fun config(vararg leave: String) = JavaOnlyMap(mapOf<String, Any>("clientToken" to "token", "environment" to "test", "appName" to "shop-app",
        "level" to "warn", "bundleVersion" to "7").filterKeys { it !in leave })

    @Test
    fun aRequestReachesJavaScriptAndItsAnswerReachesTheCallerOnce() {
        val requests = module<RequestsModule>()
        // Creating the module also makes it the shared requester used by native code.
        assertSame(requests, RequestsModule.requester)
        val answers = mutableListOf<Pair<ResponseTypes, Map<String, Any>>>()
        requests.request("Pay", mapOf("amount" to "5.00"), { type, payload -> answers.add(type to payload) })
        val (name, event) = events.single()
        @Suppress("UNCHECKED_CAST")
        assertEquals(((requests.constants["Events"] as Map<String, Any>)["REQUEST"]), name)
        val sent = (event as JavaOnlyMap).toHashMap()
        assertEquals("Pay", sent["name"])
        assertEquals(mapOf("amount" to "5.00"), sent["payload"])
        // The id sent with the event is what JavaScript must send back to answer this request.
        val id = sent["id"] as String

        // An unknown id is ignored, the FAIL answer reaches the callback, and the later SUCCESS
        // for the same id is dropped, so the callback runs exactly once.
        requests.respond("unknown", "SUCCESS", JavaOnlyMap())
        requests.respond(id, "FAIL", JavaOnlyMap(mapOf("reason" to "declined")))
        requests.respond(id, "SUCCESS", JavaOnlyMap())
        assertEquals(listOf(ResponseTypes.FAIL to mapOf<String, Any>("reason" to "declined")), answers)
    }

    @Test
    fun loggingWritesWithItsTagsAtTheConfiguredLevelAndRefusesAnIncompleteConfig() {
        val logging = module<LoggingModule>()
        // With level "warn", the info call writes nothing and only the warn call is logged.
        logging.initialize(config())
        logging.info("quiet", JavaOnlyMap())
        logging.warn("paid", JavaOnlyMap(mapOf("order" to "100001")))
        val written = ShadowLog.getLogsForTag("shop-app")
        assertEquals(listOf(Log.WARN), written.map { it.type })
        // The line holds the message, then the app version, bundle version and environment in
        // braces, then the payload's entries.
        assertTrue(written.single().msg, written.single().msg.startsWith("paid {app-version=25.4.4, bundle-version=7, env=test}") &&
            written.single().msg.contains("order=100001"))

        val unset = LoggingModule(context)
        // A configuration missing "level" is refused with an error naming the missing key.
        val error = runCatching { unset.initialize(config("level")) }.exceptionOrNull()!!
        assertEquals("Missing item \"level\" in logs configuration", error.message)
        ShadowLog.clear()
        // A module whose configuration was refused writes nothing, even at error level.
        unset.error("lost", JavaOnlyMap())
        assertTrue(ShadowLog.getLogsForTag("shop-app").isEmpty())
    }

    @Test
    fun theWalletOpensTheSaveAddressThroughTheCurrentActivity() {
        val wallet = module<WalletModule>()
        // With no current activity, saving starts nothing.
        wallet.saveToWallet("nobody")
        assertNull(shadowOf(app).nextStartedActivity)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.setCurrentActivity(activity)
        wallet.saveToWallet("a.b.c")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The token is appended to the wallet save URL path and opened with ACTION_VIEW from the
        // current activity.
        assertEquals("https://pay.google.com/gp/v/save/a.b.c", started.dataString)
    }

    @Test
    fun assetsReadTheTextOfAnAssetOrNothing() {
        Assets.init(app)
        // A missing asset gives null rather than an exception, and an existing asset gives its
        // full text.
        assertNull(Assets.current!!.readJsonFile("missing.json"))
        val text = app.assets.open("geoid_map/README.md").bufferedReader().use { it.readText() }
        assertTrue(text.isNotEmpty())
        assertEquals(text, Assets.current!!.readJsonFile("geoid_map/README.md"))
    }
}
