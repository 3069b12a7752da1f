package sdk.retail.client.core.domain.model.lookbook.page

import java.io.Serializable

/** A place on a look that leads somewhere. */
class Hotspot(val id: Int = 0, val title: String = "", val deeplink: String = "") : Serializable

/** A page of a lookbook: its picture, its hotspots and the products it shows. */
class Look(val id: Int = 0, val imageUrl: String = "", val hotspots: List<Hotspot> = emptyList(), val productIds: List<Int> = emptyList()) :
    Serializable
