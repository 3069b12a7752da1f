/*
 * Request outcomes; JavaScript passes their names, SUCCESS or FAIL, to respond.
 */
package com.solsavo.hollandbarret.requests

enum class ResponseTypes(name: String) {
    SUCCESS("SUCCESS"),
    FAIL("FAIL")
}
