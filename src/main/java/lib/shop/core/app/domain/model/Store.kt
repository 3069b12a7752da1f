/*
 * Models a shop with its location and weekly hours, and formats the part of its address that
 * follows the street. AddressFormatter skips empty parts: city "Leeds" with an empty postcode
 * gives "Leeds", and both empty give an empty string.
 */
package lib.shop.core.app.domain.model

/** A store's opening and closing times, "HH:mm", by day; an empty time means closed. */
class OpeningHours(
    val mondayOpen: String = "", val mondayClose: String = "",
    val tuesdayOpen: String = "", val tuesdayClose: String = "",
    val wednesdayOpen: String = "", val wednesdayClose: String = "",
    val thursdayOpen: String = "", val thursdayClose: String = "",
    val fridayOpen: String = "", val fridayClose: String = "",
    val saturdayOpen: String = "", val saturdayClose: String = "",
    val sundayOpen: String = "", val sundayClose: String = ""
)

/** A shop: where it is, how to reach it and when it is open. */
class Store(
    val id: Int = 0,
    val name: String = "",
    val address: String = "",
    val city: String = "",
    val postcode: String = "",
    val phone: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val openingHours: OpeningHours = OpeningHours()
) {
    /**
     * Nested object, so Java reaches the formatter as Store.AddressFormatter.format.
     */
    object AddressFormatter {
        /** The rest of the address after the street: the city and the postcode. */
        @JvmStatic
        fun format(store: Store) = listOf(store.city, store.postcode).filter { it.isNotEmpty() }.joinToString(" ")
    }
}
