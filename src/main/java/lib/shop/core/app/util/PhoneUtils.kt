/*
 * Uses the country of the configuration's first locale; formatNumber returns null for numbers it
 * cannot format.
 */
package lib.shop.core.app.util

import android.content.Context
import android.telephony.PhoneNumberUtils

object PhoneUtils {
    /** The number as people in the device's country write it, or as given when it cannot be formatted. */
    @JvmStatic
    fun format(context: Context, phone: String): String =
        PhoneNumberUtils.formatNumber(phone, context.resources.configuration.locales[0].country) ?: phone
}
