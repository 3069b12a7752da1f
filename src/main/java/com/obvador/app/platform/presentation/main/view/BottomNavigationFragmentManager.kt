/*
 * Switches tabs in one fragment transaction: it hides the current tab's fragment, then shows the
 * chosen one or adds it under a tag built from the menu item id. Fragments are found again only by
 * that tag, and currentItemId links the selection to it. The host must forward onCreate,
 * onSaveInstanceState and onActivityResult and set listener() on the BottomNavigationView.
 */
package com.obvador.app.platform.presentation.main.view

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvador.app.platform.presentation.main.factory.BottomNavigationItemFactory
import com.obvador.app.platform.presentation.main.model.BottomNavigationItem

/**
 * Shows one fragment per tab in a container: a tab's fragment is made once and then only hidden and shown again,
 * so each keeps its state; the current tab survives recreation.
 */
class BottomNavigationFragmentManager(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    private val itemFactory: BottomNavigationItemFactory
) {

    /**
     * Starts at 0; the first switch hides a fragment only if one exists under that id's tag.
     */
    private var currentItemId = 0

    fun onCreate(savedInstanceState: Bundle?) {
        currentItemId = savedInstanceState?.getInt(KEY_CURRENT_ITEM) ?: 0
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_ITEM, currentItemId)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the visible tab's fragment gets the result.
        currentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    fun listener() = BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
        val item = item(menuItem.itemId) ?: return@OnNavigationItemSelectedListener false
        val transaction = fragmentManager.beginTransaction()
        currentFragment()?.let { transaction.hide(it) }
        val fragment = fragmentManager.findFragmentByTag(tag(menuItem.itemId))
        if (fragment == null) {
            transaction.add(containerId, item.createFragment(), tag(menuItem.itemId))
        } else {
            transaction.show(fragment)
        }
        // commitNow applies the change at once, so currentItemId is updated only after the
        // fragments are in their new state.
        transaction.commitNow()
        currentItemId = menuItem.itemId
        true
    }

    private fun currentFragment(): Fragment? = fragmentManager.findFragmentByTag(tag(currentItemId))

    private fun item(@IdRes itemId: Int): BottomNavigationItem? = when (itemId) {
        PoqBottomNavigationView.itemOneId -> itemFactory.createItemOne()
        PoqBottomNavigationView.itemTwoId -> itemFactory.createItemTwo()
        PoqBottomNavigationView.itemThreeId -> itemFactory.createItemThree()
        PoqBottomNavigationView.itemFourId -> itemFactory.createItemFour()
        PoqBottomNavigationView.itemFiveId -> itemFactory.createItemFive()
        else -> null
    }

    /**
     * E.g. item id 7 gives bottomNavigation:7; changing this format would stop finding fragments
     * restored under the old tags.
     */
    private fun tag(@IdRes itemId: Int) = "bottomNavigation:$itemId"

    private companion object {
        const val KEY_CURRENT_ITEM = "bottomNavigationCurrentItem"
    }
}
