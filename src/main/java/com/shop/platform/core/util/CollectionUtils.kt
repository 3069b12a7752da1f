/*
 * Provides a static null-or-empty check that Java code can call.
 */
package com.shop.platform.core.util

object CollectionUtils {
    /** True for null or an empty collection. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?) = collection.isNullOrEmpty()
}
