/*
 * Builds the five bottom-navigation tabs, each with a title, an icon and a fragment built lazily.
 * The fragment lambda runs only when the fragment manager first adds that tab. Every call returns
 * a new item, and the methods are open so a subclass can change a tab or return null for it.
 */
package com.obvador.app.platform.presentation.main.factory

import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.cart.BagCountRepository
import com.obvador.app.platform.presentation.main.model.BottomNavigationItem
import com.obvador.app.platform.presentation.main.view.HomeFragment
import com.obvador.app.platform.view.category.CategoriesFragment
import com.obvador.platform.view.checkout.cart.ui.PoqCartFragment
import javax.inject.Inject
import shared.platform.classic.app.ui.account.fragment.MyAccountFragment
import shared.platform.modules.feature.wishlist.factory.WishlistFragmentFactory

/**
 * The bottom navigation's tabs, in order; a null tab is left out.
 */
open class BottomNavigationItemFactory @Inject constructor(private val bagCountRepository: BagCountRepository) {

    open fun createItemOne(): BottomNavigationItem? =
        BottomNavigationItem(R.string.action_home, R.drawable.icon_home, null) { HomeFragment() }

    open fun createItemTwo(): BottomNavigationItem? =
        BottomNavigationItem(R.string.title_categories, R.drawable.icon_categories, null) { CategoriesFragment() }

    /**
     * The only tab with a badge: it passes BagCountRepository's count stream, so the badge follows
     * set and refresh.
     */
    open fun createItemThree(): BottomNavigationItem? =
        BottomNavigationItem(R.string.action_bag, R.drawable.icon_bag, bagCountRepository.count()) { PoqCartFragment() }

    /**
     * A new WishlistFragmentFactory is made for each fragment built.
     */
    open fun createItemFour(): BottomNavigationItem? =
        BottomNavigationItem(R.string.title_wishlist, R.drawable.favourite_unselected, null) { WishlistFragmentFactory().create() }

    open fun createItemFive(): BottomNavigationItem? =
        BottomNavigationItem(R.string.action_my_account, R.drawable.icon_account, null) { MyAccountFragment() }
}
