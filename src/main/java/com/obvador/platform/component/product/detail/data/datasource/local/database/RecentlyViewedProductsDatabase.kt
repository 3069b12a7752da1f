package com.obvador.platform.component.product.detail.data.datasource.local.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProduct
import com.obvador.platform.component.product.detail.data.datasource.local.RecentlyViewedProductDao

/**
 * The database that contains all the recently viewed products.
 */
@Database(entities = [RecentlyViewedProduct::class], version = 1, exportSchema = false)
abstract class RecentlyViewedProductsDatabase : RoomDatabase() {

    /**
     * Returns a [RecentlyViewedProductDao] to interact with the [RecentlyViewedProductsDatabase].
     *
     * @return A [RecentlyViewedProductDao] to interact with the [RecentlyViewedProductsDatabase].
     */
    abstract fun recentlyViewedProductDao(): RecentlyViewedProductDao
}
