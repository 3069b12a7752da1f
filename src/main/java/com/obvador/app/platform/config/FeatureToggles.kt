/*
 * Reads on/off switches from bool resources, so each value follows the device's resource
 * qualifiers; the one shared instance keeps no state.
 */
package com.obvador.app.platform.config

import android.content.Context
import androidx.annotation.BoolRes

/**
 * Feature switches, each a bool resource.
 */
class FeatureToggles private constructor() {

    fun isEnabled(context: Context, @BoolRes id: Int): Boolean = context.resources.getBoolean(id)

    companion object {
        private val INSTANCE = FeatureToggles()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
