/*
 * Room DAO over the components table. It serves category and in-stock reads sorted by price, both
 * as observable Flows and one-shot suspend calls. It also looks up single rows, replaces rows on
 * insert, and updates stock and price fields in place.
 */
package com.example.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PCComponentDao {
    /**
     * The Flow re-emits the full query result whenever Room sees the components table change.
     */
    @Query("SELECT * FROM components WHERE category = :category ORDER BY priceInr ASC")
    fun getByCategoryFlow(category: String): Flow<List<PCComponentEntity>>

    @Query("SELECT * FROM components WHERE category = :category ORDER BY priceInr ASC")
    suspend fun getByCategory(category: String): List<PCComponentEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM components WHERE id = :id")
    suspend fun getById(id: String): PCComponentEntity?

    @Query("SELECT * FROM components WHERE productUrl = :url")
    suspend fun getByUrl(url: String): PCComponentEntity?

    @Query("SELECT * FROM components WHERE inStock = 1 ORDER BY category, priceInr ASC")
    fun getAllInStockFlow(): Flow<List<PCComponentEntity>>

    /**
     * Rows are grouped by category, then ascending price within each group.
     */
    @Query("SELECT * FROM components WHERE inStock = 1 ORDER BY category, priceInr ASC")
    suspend fun getAllInStock(): List<PCComponentEntity>

    /**
     * With REPLACE, a row with a conflicting key is removed and the new one inserted, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(component: PCComponentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(components: List<PCComponentEntity>)

    /**
     * If no row has this id, nothing changes and no error is raised.
     */
    @Query("UPDATE components SET inStock = :inStock WHERE id = :id")
    suspend fun updateStockStatus(id: String, inStock: Boolean)

    /**
     * Sets both prices, stock and timestamp in one statement so they never disagree mid-update.
     */
    @Query("UPDATE components SET mdPriceInr = :mdPriceInr, priceInr = :priceInr, inStock = :inStock, lastUpdated = :lastUpdated WHERE id = :id")
    suspend fun updatePriceAndStock(id: String, mdPriceInr: Int, priceInr: Int, inStock: Boolean, lastUpdated: Long)

    @Query("SELECT COUNT(*) FROM components")
    suspend fun getCount(): Int
}
