/*
 * Exposes Datadog logging to React Native JavaScript as a native module. `initialize` reads a
 * config map, starts the Datadog SDK, sets its verbosity and builds one shared `Logger` with fixed
 * tags and device attributes. `initialize` must run first: until then the `logger` field is null,
 * so `addTag`, `info`, `warn` and `error` do nothing.
 */
package com.solsavo.hollandbarret.logging

import android.content.res.Resources
import android.os.Build
import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.DatadogConfig
import com.datadog.android.log.Logger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class LoggingModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    /**
     * Every bridge method reaches this through a safe call, so calls made before initialize are
     * silently dropped.
     */
    private var logger: Logger? = null

    private fun setVerbosityLevel(from: String) {
        // Matching is exact: only "info" and "warn" are recognised, so "debug" or "Info" both give
        // ERROR.
        val level = when (from) {
            "info" -> Log.INFO
            "warn" -> Log.WARN
            else -> Log.ERROR
        }
        Datadog.setVerbosity(level)
    }

    @ReactMethod
    fun initialize(config: ReadableMap) {
        // The first missing key throws, before any Datadog setup, leaving `logger` unchanged.
        val clientToken = config.getString("clientToken") ?: throw IllegalArgumentException("Missing item \"clientToken\" in logs configuration")
        val environment = config.getString("environment") ?: throw IllegalArgumentException("Missing item \"environment\" in logs configuration")
        val appName = config.getString("appName") ?: throw IllegalArgumentException("Missing item \"appName\" in logs configuration")
        val level = config.getString("level") ?: throw IllegalArgumentException("Missing item \"level\" in logs configuration")
        val bundleVersion = config.getString("bundleVersion") ?: throw IllegalArgumentException("Missing item \"bundleVersion\" in logs configuration")


        val dataDogConfig = DatadogConfig.Builder(clientToken, environment)
            .setLogsEnabled(true)
            .setTracesEnabled(true)
            .setServiceName(appName)
            .useEUEndpoints()
            .build()

        // Runs before `setVerbosity` and the `Logger` build, so both act on this configuration.
        Datadog.initialize(reactApplicationContext, dataDogConfig)


        setVerbosityLevel(level)

        // A repeat `initialize` call replaces the logger, so tags added earlier through `addTag`
        // are lost.
        logger = Logger.Builder()
            .setNetworkInfoEnabled(true)
            .setLogcatLogsEnabled(true)
            .build()
        logger?.run {
            addTag("env", environment)
            addTag("app-version", "25.4.4")
            addTag("bundle-version", bundleVersion)
            addAttribute("device-model", "${Build.MANUFACTURER} ${Build.MODEL}@SDK:${Build.VERSION.SDK_INT}")
            // `Resources.getSystem()` gives the whole device display in pixels, not this app's
            // window.
            val screenMetrics = Resources.getSystem().displayMetrics
            addAttribute("screen-width", screenMetrics.widthPixels)
            addAttribute("screen-height", screenMetrics.heightPixels)
        }
    }

    @ReactMethod
    fun addTag(tag: String, value: String) {
        logger?.addTag(tag, value)
    }

    @ReactMethod
    fun info(message: String, attributes: ReadableMap) {
        // The JavaScript map becomes attributes of this entry only, and the null throwable means
        // no stack trace is attached.
        logger?.i(message, null, attributes.toHashMap())
    }

    @ReactMethod
    fun warn(message: String, attributes: ReadableMap) {
        logger?.w(message, null, attributes.toHashMap())
    }

    @ReactMethod
    fun error(message: String, attributes: ReadableMap) {
        logger?.e(message, null, attributes.toHashMap())
    }

    /**
     * JavaScript reaches this module by this name, not by the class name.
     */
    override fun getName(): String = "LoggingManager"
}
