/*
 * A Room table and DAO for recently viewed products, with one row per product id. Inserting a
 * product already present replaces its row, so viewing it again only updates its timestamp. getAll
 * returns the newest first.
 */
package com.obvador.platform.component.product.detail.data.datasource.local

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

@Entity(tableName = "recently_viewed_product")
class RecentlyViewedProduct(@PrimaryKey val productId: String, val lastViewed: Long)

@Dao
interface RecentlyViewedProductDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(product: RecentlyViewedProduct)

    @Query("SELECT * FROM recently_viewed_product ORDER BY lastViewed DESC")
    fun getAll(): List<RecentlyViewedProduct>

    @Query("DELETE FROM recently_viewed_product")
    fun clear()
}
