/*
 * Reads text files from the app's bundled assets through one shared instance that init must create
 * first; until then current is null.
 */
package com.solsavo.hollandbarret.util

import android.content.Context
import java.io.IOException

class Assets private constructor(private val context: Context) {
    fun readJsonFile(fileName: String): String? {
        var jsonString: String? = null
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return jsonString
    }

    companion object {
        var current: Assets? = null
            private set
        fun init(context: Context) {
            current = Assets(context)
        }
    }
}
