/*
 * Supplies the concrete Room database: it creates and drops the two tables, checks on open that
 * their on-disk shape matches the entities, and registers both tables for change tracking. Room
 * asks createOpenDelegate for the callbacks it runs when opening a connection. createAllTables
 * builds a fresh file, onValidateSchema checks an existing one, and onOpen then starts the
 * invalidation tracker. The two DAO implementations are each built lazily around this database on
 * first access and then reused. The converter map and the empty migration collections tell Room
 * what else must be registered, which here is nothing beyond the DAOs' own needs.
 */
package com.example.model.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Created on the first pcComponentDao call and reused after that. Lazy's default synchronized
   * mode gives concurrent first callers the same DAO.
   */
  private val _pCComponentDao: Lazy<PCComponentDao> = lazy {
    PCComponentDao_Impl(this)
  }

  /**
   * Follows the same lazy, single-instance rule as the component DAO.
   */
  private val _scheduledCrawlUrlDao: Lazy<ScheduledCrawlUrlDao> = lazy {
    ScheduledCrawlUrlDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 2 must equal the @Database version. The first string is the same value that
    // createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "71803acdf77bbc5482ec0f8aac13c21c", "a4b8d780076d4112f02e84a755f79833") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column names, types and NOT NULL flags here must agree with onValidateSchema.
        // storageType is the only nullable column, and id is a text primary key, so a second row
        // with an existing id is a constraint conflict.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pc_components` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `priceInr` INTEGER NOT NULL, `mdPriceInr` INTEGER NOT NULL, `wattage` INTEGER NOT NULL, `attribute` TEXT NOT NULL, `details` TEXT NOT NULL, `brand` TEXT NOT NULL, `storageType` TEXT, `formFactor` TEXT NOT NULL, `productUrl` TEXT NOT NULL, `customImageUrl` TEXT NOT NULL, `inStock` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT stops ids from being reused after deletes. The unique index created next
        // makes a duplicate url a constraint conflict.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_crawl_urls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `category` TEXT NOT NULL, `lastCrawled` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scheduled_crawl_urls_url` ON `scheduled_crawl_urls` (`url`)")
        // Records the schema hash in the file so it can be compared with the delegate's value on
        // later opens.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '71803acdf77bbc5482ec0f8aac13c21c')")
      }

      // Drops only the two entity tables and leaves room_master_table in place. The destructive
      // fallback uses this before rebuilding.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `pc_components`")
        connection.execSQL("DROP TABLE IF EXISTS `scheduled_crawl_urls`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on every opened connection, so observers of either table
      // hear about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs ahead of any migration step. The shadow-table map in createInvalidationTracker is
      // empty, so no FTS tables are declared here.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and compares it with what read() finds on
      // disk. The first mismatch returns a failed result that names the entity and includes the
      // expected and found text, and Room then refuses to open.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsPcComponents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The third argument is the NOT NULL flag. The fourth is the primary-key position: 1 for
        // the sole key column id, 0 for every other column.
        _columnsPcComponents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPcComponents.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsPcComponents.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsPcComponents.put("priceInr", TableInfo.Column("priceInr", "INTEGER", true, 0, null,
            1))
        _columnsPcComponents.put("mdPriceInr", TableInfo.Column("mdPriceInr", "INTEGER", true, 0,
            null, 1))
        _columnsPcComponents.put("wattage", TableInfo.Column("wattage", "INTEGER", true, 0, null, 1))
        _columnsPcComponents.put("attribute", TableInfo.Column("attribute", "TEXT", true, 0, null, 1))
        _columnsPcComponents.put("details", TableInfo.Column("details", "TEXT", true, 0, null, 1))
        _columnsPcComponents.put("brand", TableInfo.Column("brand", "TEXT", true, 0, null, 1))
        // This false matches the nullable storageType column. Changing the entity or the table
        // alone makes validation fail.
        _columnsPcComponents.put("storageType", TableInfo.Column("storageType", "TEXT", false, 0,
            null, 1))
        _columnsPcComponents.put("formFactor", TableInfo.Column("formFactor", "TEXT", true, 0, null,
            1))
        _columnsPcComponents.put("productUrl", TableInfo.Column("productUrl", "TEXT", true, 0, null,
            1))
        _columnsPcComponents.put("customImageUrl", TableInfo.Column("customImageUrl", "TEXT", true,
            0, null, 1))
        _columnsPcComponents.put("inStock", TableInfo.Column("inStock", "INTEGER", true, 0, null, 1))
        _columnsPcComponents.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysPcComponents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // pc_components declares no foreign keys or indices, so both sets stay empty.
        val _indicesPcComponents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPcComponents: TableInfo = TableInfo("pc_components", _columnsPcComponents,
            _foreignKeysPcComponents, _indicesPcComponents)
        val _existingPcComponents: TableInfo = read(connection, "pc_components")
        // Equality compares columns, foreign keys and indices. On a mismatch the method returns
        // here, and the second table is never read.
        if (!_infoPcComponents.equals(_existingPcComponents)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |pc_components(com.example.model.db.PCComponentEntity).
              | Expected:
              |""".trimMargin() + _infoPcComponents + """
              |
              | Found:
              |""".trimMargin() + _existingPcComponents)
        }
        val _columnsScheduledCrawlUrls: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduledCrawlUrls.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsScheduledCrawlUrls.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
        _columnsScheduledCrawlUrls.put("category", TableInfo.Column("category", "TEXT", true, 0,
            null, 1))
        _columnsScheduledCrawlUrls.put("lastCrawled", TableInfo.Column("lastCrawled", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysScheduledCrawlUrls: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesScheduledCrawlUrls: MutableSet<TableInfo.Index> = mutableSetOf()
        // Must match the unique url index made in createAllTables: the same name, unique flag,
        // single column and ASC order.
        _indicesScheduledCrawlUrls.add(TableInfo.Index("index_scheduled_crawl_urls_url", true,
            listOf("url"), listOf("ASC")))
        val _infoScheduledCrawlUrls: TableInfo = TableInfo("scheduled_crawl_urls",
            _columnsScheduledCrawlUrls, _foreignKeysScheduledCrawlUrls, _indicesScheduledCrawlUrls)
        val _existingScheduledCrawlUrls: TableInfo = read(connection, "scheduled_crawl_urls")
        if (!_infoScheduledCrawlUrls.equals(_existingScheduledCrawlUrls)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |scheduled_crawl_urls(com.example.model.db.ScheduledCrawlUrlEntity).
              | Expected:
              |""".trimMargin() + _infoScheduledCrawlUrls + """
              |
              | Found:
              |""".trimMargin() + _existingScheduledCrawlUrls)
        }
        // Reached only when both tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because there are no FTS shadow tables and no views to map back to base
    // tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Tracks writes by table name, so these names must match the CREATE TABLE statements.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "pc_components",
        "scheduled_crawl_urls")
  }

  public override fun clearAllTables() {
    // Deletes the rows of both tables. The false flag agrees with the empty foreign-key sets
    // checked in validation.
    super.performClear(false, "pc_components", "scheduled_crawl_urls")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each DAO reports the converter classes it needs, so Room can check they were supplied when
    // the database was built.
    _typeConvertersMap.put(PCComponentDao::class, PCComponentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduledCrawlUrlDao::class,
        ScheduledCrawlUrlDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migrations are declared, so this set and the list below stay empty. Schema changes
    // therefore rely on the destructive fallback set in getDatabase.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built DAO, and every call yields the same object.
   */
  public override fun pcComponentDao(): PCComponentDao = _pCComponentDao.value

  public override fun scheduledCrawlUrlDao(): ScheduledCrawlUrlDao = _scheduledCrawlUrlDao.value
}
