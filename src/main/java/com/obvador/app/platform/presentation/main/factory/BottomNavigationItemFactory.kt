package com.obvador.app.platform.presentation.main.factory

import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.main.model.BottomNavigationItem
import com.obvador.app.platform.presentation.main.view.HomeFragment
import com.obvador.app.platform.view.category.CategoriesFragment
import javax.inject.Inject

/**
 * The bottom navigation's tabs, in order; a null tab is left out.
 */
open class BottomNavigationItemFactory @Inject constructor() {

    open fun createItemOne(): BottomNavigationItem? =
        BottomNavigationItem(R.string.action_home, R.drawable.icon_home, null) { HomeFragment() }

    open fun createItemTwo(): BottomNavigationItem? =
        BottomNavigationItem(R.string.title_categories, R.drawable.icon_categories, null) { CategoriesFragment() }

    open fun createItemThree(): BottomNavigationItem? = null

    open fun createItemFour(): BottomNavigationItem? = null

    open fun createItemFive(): BottomNavigationItem? = null
}
