package lib.shop.core.app.domain.model

object Strings {
    /** True for null or an empty text. */
    @JvmStatic
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
