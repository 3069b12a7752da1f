/*
 * Bridges native code to JavaScript as a request/response channel. Native code calls request,
 * which emits an event carrying a fresh id, the name and the payload, and stores the callback
 * under that id. JavaScript later calls respond with the same id, which removes that callback and
 * runs it once with SUCCESS or FAIL. The most recently constructed instance is published in the
 * companion requester so native callers can reach it.
 */
package com.solsavo.hollandbarret.requests

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.HashMap
import java.util.UUID

class RequestsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Pending callbacks keyed by request id; an entry stays from request until its respond, so
     * unanswered ids remain here.
     */
    private var callbacks = HashMap<String, (ResponseTypes, payload: HashMap<String, Any>) -> Unit> ()

    init {
        requester = this
    }

    override fun getName(): String {
        return "RequestsManager"
    }

    override fun getConstants(): MutableMap<String, Any> {
        val constants = hashMapOf<String, Any>()
        val events = hashMapOf<String, Any>()
        val responseTypes = hashMapOf<String, Any>()

        // Values are the enum constant names, so JavaScript listens for the same string that emit
        // uses.
        events["REQUEST"] = RequestEvent.REQUEST.toString()
        responseTypes["SUCCESS"] = ResponseTypes.SUCCESS.toString()
        responseTypes["FAIL"] = ResponseTypes.FAIL.toString()

        constants["Events"] = events
        constants["ResponseTypes"] = responseTypes

        return constants
    }

    // Called from Native
    fun request(name: String, payload: Map<String, Any>, callback: (ResponseTypes, payload: HashMap<String, Any>) -> Unit) {
        val id = UUID.randomUUID().toString()
        val event = Arguments.createMap()
        val payloadMap = Arguments.makeNativeMap(payload)

        event.putString("id", id)
        event.putString("name", name)
        event.putMap("payload", payloadMap)

        // Stored before emit so the callback is already in place when JavaScript answers.
        callbacks[id] = callback
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(RequestEvent.REQUEST.toString(), event)
    }

    // Called from RN
    @ReactMethod
    fun respond(id: String, responseType: String, response: ReadableMap) {
        // Unknown or already answered ids are ignored, so each callback runs at most once.
        if (!callbacks.containsKey(id)) return

        val callback = callbacks[id]
        callbacks.remove(id)

        // Any type string other than FAIL counts as SUCCESS.
        if (responseType == ResponseTypes.FAIL.toString())
            callback!!.invoke(ResponseTypes.FAIL, response.toHashMap())
        else
            callback!!.invoke(ResponseTypes.SUCCESS, response.toHashMap())
    }

    companion object {
        var requester: RequestsModule? = null
    }
}
