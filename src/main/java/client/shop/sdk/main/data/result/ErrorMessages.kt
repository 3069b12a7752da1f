/*
 * Uses the message unless it is null, empty or only whitespace; in those cases the generic text is
 * shown.
 */
package client.shop.sdk.main.data.result

/**
 * The text of a failure for the shopper.
 */
object ErrorMessages {
    private const val UNKNOWN = "Something went wrong. Please try again."

    @JvmStatic
    fun format(message: String?): String = message?.takeIf { it.isNotBlank() } ?: UNKNOWN
}
