package com.obvador.platform.component.product.detail.data.datasource.local.database

import androidx.room.RoomDatabase

import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProductDao

/**
 * The database that contains all the recently viewed products.
 */
abstract class RecentlyViewedProductsDatabase : RoomDatabase() {

    /**
     * Returns a [RecentlyViewedProductDao] to interact with the [RecentlyViewedProductsDatabase].
     *
     * @return A [RecentlyViewedProductDao] to interact with the [RecentlyViewedProductsDatabase].
     */
    abstract fun recentlyViewedProductDao(): RecentlyViewedProductDao
}
