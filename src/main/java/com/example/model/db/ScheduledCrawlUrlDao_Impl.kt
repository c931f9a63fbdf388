/*
 * Implements ScheduledCrawlUrlDao on a RoomDatabase by working with SQLite statements directly.
 * Both insert methods share one insert adapter built in init. Each query prepares its own
 * statement, binds its arguments, finds columns by name, maps rows into ScheduledCrawlUrlEntity
 * and closes the statement in a finally block. Every method runs its body through
 * performSuspending, with writes passing the flags (false, true) and reads passing (true, false),
 * so callers must invoke them from a coroutine.
 */
package com.example.model.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ScheduledCrawlUrlDao_Impl(
  __db: RoomDatabase,
) : ScheduledCrawlUrlDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insert and insertAll, so both use the same INSERT OR REPLACE
   * statement.
   */
  private val __insertAdapterOfScheduledCrawlUrlEntity:
      EntityInsertAdapter<ScheduledCrawlUrlEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfScheduledCrawlUrlEntity = object :
        EntityInsertAdapter<ScheduledCrawlUrlEntity>() {
      // nullif(?, 0) binds an id of 0 as NULL instead of storing 0. Any nonzero id is written as
      // given, and OR REPLACE replaces the row it conflicts with, so id 0 adds a row while id 7
      // overwrites row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `scheduled_crawl_urls` (`id`,`url`,`category`,`lastCrawled`) VALUES (nullif(?, 0),?,?,?)"

      // Bind positions 1 to 4 follow the column order in createQuery; changing one order without
      // the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduledCrawlUrlEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.url)
        statement.bindText(3, entity.category)
        statement.bindLong(4, entity.lastCrawled)
      }
    }
  }

  /**
   * All urls go through one adapter call inside a transaction, so an exception on any row leaves
   * none of the batch committed.
   */
  public override suspend fun insertAll(urls: List<ScheduledCrawlUrlEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduledCrawlUrlEntity.insert(_connection, urls)
  }

  public override suspend fun insert(url: ScheduledCrawlUrlEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduledCrawlUrlEntity.insert(_connection, url)
  }

  public override suspend fun getAll(): List<ScheduledCrawlUrlEntity> {
    val _sql: String = "SELECT * FROM scheduled_crawl_urls"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Throws if the result lacks a named column, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLastCrawled: Int = getColumnIndexOrThrow(_stmt, "lastCrawled")
        val _result: MutableList<ScheduledCrawlUrlEntity> = mutableListOf()
        // An empty table skips the loop and returns an empty list.
        while (_stmt.step()) {
          val _item: ScheduledCrawlUrlEntity
          val _tmpId: Int
          // The column is read as a 64-bit value and truncated by toInt.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLastCrawled: Long
          _tmpLastCrawled = _stmt.getLong(_columnIndexOfLastCrawled)
          _item = ScheduledCrawlUrlEntity(_tmpId,_tmpUrl,_tmpCategory,_tmpLastCrawled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByUrl(url: String): ScheduledCrawlUrlEntity? {
    val _sql: String = "SELECT * FROM scheduled_crawl_urls WHERE url = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLastCrawled: Int = getColumnIndexOrThrow(_stmt, "lastCrawled")
        val _result: ScheduledCrawlUrlEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLastCrawled: Long
          _tmpLastCrawled = _stmt.getLong(_columnIndexOfLastCrawled)
          _result = ScheduledCrawlUrlEntity(_tmpId,_tmpUrl,_tmpCategory,_tmpLastCrawled)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM scheduled_crawl_urls"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row, so the else branch giving 0 is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLastCrawled(url: String, timestamp: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE scheduled_crawl_urls SET lastCrawled = ? WHERE url = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 2
      _stmt.bindText(_argIndex, url)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Int, Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
