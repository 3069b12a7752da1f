package com.obvador.app.platform.presentation.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.reactivex.Observable

/**
 * A tab of the bottom navigation: its title, icon, optional badge count and the fragment it shows.
 */
class BottomNavigationItem(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val badgeCount: Observable<Int>?,
    val createFragment: () -> Fragment
)
