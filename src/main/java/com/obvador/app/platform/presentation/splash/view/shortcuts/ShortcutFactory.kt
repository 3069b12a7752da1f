/*
 * Publishes the launcher's dynamic shortcuts: here one, labelled with the categories title, that
 * opens the bottom navigation screen on the item given by itemTwoId.
 */
package com.obvador.app.platform.presentation.splash.view.shortcuts

import android.app.Application
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.main.view.BottomNavigationActivity
import com.obvador.app.platform.presentation.main.view.PoqBottomNavigationView
import javax.inject.Inject

/**
 * The launcher's shortcuts into the app.
 */
class ShortcutFactory @Inject constructor(private val application: Application) {

    fun createShortcuts() {
        // Shortcut classes exist only from API 25, so older devices get no shortcut.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val shop = ShortcutInfo.Builder(application, "shop")
            .setShortLabel(application.getString(R.string.title_categories))
            .setIcon(Icon.createWithResource(application, R.drawable.icon_categories))
            .setIntent(BottomNavigationActivity.createIntent(application, PoqBottomNavigationView.itemTwoId, false)
                .setAction(android.content.Intent.ACTION_VIEW))
            .build()
        // Assigning dynamicShortcuts replaces the whole set, so repeated calls leave the same
        // single "shop" shortcut.
        application.getSystemService(ShortcutManager::class.java).dynamicShortcuts = listOf(shop)
    }
}
