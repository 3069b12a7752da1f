/*
 * Creates a new wish list fragment, with no arguments, on every call.
 */
package shared.platform.modules.feature.wishlist.factory

import javax.inject.Inject
import shared.platform.classic.app.view.wishlist.WishlistFragment

/** Makes the wish list screen's fragment. */
class WishlistFragmentFactory @Inject constructor() {
    fun create() = WishlistFragment()
}
