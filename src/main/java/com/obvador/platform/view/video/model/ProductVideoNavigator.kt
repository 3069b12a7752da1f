/*
 * Handles destinations of the "video" navigator type. Before delegating to ActivityNavigator, it
 * sets the destination's data to the url from the "video" argument, so the launched intent carries
 * that url.
 */
package com.obvador.platform.view.video.model

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * The graphs' `<video>` destinations: open the ProductVideo argument's address with the intent the destination
 * names (a data pattern would encode the address).
 */
@Navigator.Name("video")
class ProductVideoNavigator(context: Context) : ActivityNavigator(context) {

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        // A missing argument or bundle turns into the text "null" through toString, which still
        // parses into a Uri. setData changes the destination itself, so each navigation replaces
        // the previous url.
        destination.setData(Uri.parse(args?.getSerializable("video").toString()))
        return super.navigate(destination, args, navOptions, navigatorExtras)
    }
}
