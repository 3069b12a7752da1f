/*
 * The single event the native side sends to JavaScript; RequestsModule uses its toString() as the
 * event name.
 */
package com.solsavo.hollandbarret.requests

enum class RequestEvent(name: String) {
    REQUEST("onRequest")
}
