package client.shop.sdk.main.data.result

object ErrorMessages {
    /**
     * The text to show for an error, a general one when there is none.
     */
    @JvmStatic
    fun format(message: String?): String = if (message.isNullOrBlank()) "Something went wrong. Please try again." else message
}
