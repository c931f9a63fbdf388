/*
 * Implements PCComponentDao over Room's SQLite connection API for the pc_components table. Writes
 * go through one of two paths: the insert adapter, which binds an entity's fifteen fields to an
 * INSERT OR REPLACE statement, or UPDATE statements bound by hand. Every write runs inside a
 * transaction. Reads prepare a SELECT, look up column positions by name, then step through the
 * rows, building PCComponentEntity objects field by field and closing the statement in a finally
 * block. The Flow variants rerun that read whenever Room reports that pc_components changed, while
 * the suspend variants run it once. The only state shared between calls is the database handle and
 * the adapter built in init.
 */
package com.example.model.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "REDUNDANT_PROJECTION", "LocalVariableName")
public class PCComponentDao_Impl(
  __db: RoomDatabase,
) : PCComponentDao {
  /**
   * Each query passes this handle to performSuspending or createFlow, which lend it a connection
   * for the duration of one block.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so the SQL text and the binding order
   * are defined in one place.
   */
  private val __insertAdapterOfPCComponentEntity: EntityInsertAdapter<PCComponentEntity>

  init {
    this.__db = __db
    // The anonymous adapter supplies only the SQL and the binding. Preparing the statement and
    // running it once per entity is left to EntityInsertAdapter.insert.
    this.__insertAdapterOfPCComponentEntity = object : EntityInsertAdapter<PCComponentEntity>() {
      // OR REPLACE means that when a new row breaks a unique constraint, SQLite deletes the
      // clashing row and inserts the new one, so inserting an entity twice leaves one row holding
      // the latest values. The column list order fixes the placeholder positions 1 to 15 used in
      // bind below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pc_components` (`id`,`name`,`category`,`priceInr`,`mdPriceInr`,`wattage`,`attribute`,`details`,`brand`,`storageType`,`formFactor`,`productUrl`,`customImageUrl`,`inStock`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binding is positional and must follow the column list in createQuery exactly. Adding or
      // reordering a column means changing both places, or values land in the wrong columns
      // without any error.
      protected override fun bind(statement: SQLiteStatement, entity: PCComponentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        // The Int fields are widened to Long because SQLiteStatement binds integers only as 64-bit
        // values. Widening never loses a value.
        statement.bindLong(4, entity.priceInr.toLong())
        statement.bindLong(5, entity.mdPriceInr.toLong())
        statement.bindLong(6, entity.wattage.toLong())
        statement.bindText(7, entity.attribute)
        statement.bindText(8, entity.details)
        statement.bindText(9, entity.brand)
        // storageType is the only nullable field. It is copied to a local so the null check and
        // the bind see the same value, and a null becomes SQL NULL rather than the text "null".
        val _tmpStorageType: String? = entity.storageType
        if (_tmpStorageType == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpStorageType)
        }
        statement.bindText(11, entity.formFactor)
        statement.bindText(12, entity.productUrl)
        statement.bindText(13, entity.customImageUrl)
        // SQLite has no boolean type, so inStock is stored as 1 or 0. The queries below filter on
        // inStock = 1, which matches this encoding.
        val _tmp: Int = if (entity.inStock) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        // lastUpdated is already a Long and is bound without conversion.
        statement.bindLong(15, entity.lastUpdated)
      }
    }
  }

  /**
   * isReadOnly is false and inTransaction is true. The whole list goes in under one transaction,
   * so a failure on any element rolls back the rows inserted before it. An empty list inserts
   * nothing.
   */
  public override suspend fun insertAll(components: List<PCComponentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPCComponentEntity.insert(_connection, components)
  }

  /**
   * Same transaction and replace behaviour as insertAll, but for a single entity.
   */
  public override suspend fun insert(component: PCComponentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPCComponentEntity.insert(_connection, component)
  }

  /**
   * Yields only rows whose inStock is 1. A row written with inStock false drops out of the next
   * emission.
   */
  public override fun getAllInStockFlow(): Flow<List<PCComponentEntity>> {
    val _sql: String = "SELECT * FROM pc_components WHERE inStock = 1"
    // createFlow watches the table named in the array and reruns the block after each change to
    // pc_components, including the inserts and updates in this class. Each emission is a fresh
    // list, and the first one arrives when the flow is collected.
    return createFlow(__db, false, arrayOf("pc_components")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally closes the prepared statement even if a column lookup or row mapping throws.
      // Without it, a failure would leave the statement open on a borrowed connection.
      try {
        // Positions are resolved by name because SELECT * returns columns in table order, which
        // need not match the entity. If a name is missing from the result, the lookup throws
        // instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        // Starts empty, so a table with no in-stock rows produces an empty list rather than null.
        val _result: MutableList<PCComponentEntity> = mutableListOf()
        // step advances to the next row and returns false once the rows are used up. The loop
        // therefore runs once per matching row.
        while (_stmt.step()) {
          val _item: PCComponentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          // The value is read as Long and narrowed with toInt to fit the entity's Int field.
          // Narrowing keeps the low 32 bits, so a stored 3000000000 would come back as
          // -1294967296.
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          // The column is checked for NULL before reading, which keeps a missing storage type null
          // in the entity instead of turning it into text.
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          // Decodes the stored flag with != 0, so 1 gives true, 0 gives false, and any other
          // nonzero value such as 2 also gives true.
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // The constructor arguments are positional and must follow PCComponentEntity's parameter
          // order. The same order appears in every read method here.
          _item = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot version of getAllInStockFlow with the same SQL and mapping. It returns a snapshot
   * and does not follow later changes.
   */
  public override suspend fun getAllInStock(): List<PCComponentEntity> {
    val _sql: String = "SELECT * FROM pc_components WHERE inStock = 1"
    // isReadOnly is true and inTransaction is false. A single SELECT sees a consistent snapshot on
    // its own, so no explicit transaction is opened.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<PCComponentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCComponentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the in-stock rows whose category equals the argument exactly. The same table watch as
   * getAllInStockFlow drives re-emission, so a change to any row in pc_components reruns this
   * query, even one in another category.
   */
  public override fun getByCategoryFlow(category: String): Flow<List<PCComponentEntity>> {
    val _sql: String = "SELECT * FROM pc_components WHERE category = ? AND inStock = 1"
    // The category is bound inside the block, so every rerun binds it again on a freshly prepared
    // statement.
    return createFlow(__db, false, arrayOf("pc_components")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Passing the value as a bound parameter rather than splicing it into the SQL means quotes
        // or other SQL text in the category are matched literally.
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<PCComponentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCComponentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot version of getByCategoryFlow. A category with no in-stock rows gives an empty list.
   */
  public override suspend fun getByCategory(category: String): List<PCComponentEntity> {
    val _sql: String = "SELECT * FROM pc_components WHERE category = ? AND inStock = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<PCComponentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCComponentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the list queries, this does not filter on inStock, so it also finds components that are
   * out of stock. It returns null when no row has the given id.
   */
  public override suspend fun getById(id: String): PCComponentEntity? {
    // LIMIT 1 stops SQLite after the first match. Only one step is taken below, so at most one
    // entity is built.
    val _sql: String = "SELECT * FROM pc_components WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        // Built only if step finds a row. The else branch below is the not-found case.
        val _result: PCComponentEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
        } else {
          // Reached when the id matches no row, for example before the first insert of that id or
          // for an empty id string.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks a component up by its productUrl, the exact text stored at insert time. Stock status is
   * ignored here as well.
   */
  public override suspend fun getByUrl(url: String): PCComponentEntity? {
    // Nothing in this SQL makes productUrl unique. If two rows share a URL, LIMIT 1 without ORDER
    // BY returns one of them, and which one SQLite does not define.
    val _sql: String = "SELECT * FROM pc_components WHERE productUrl = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriceInr: Int = getColumnIndexOrThrow(_stmt, "priceInr")
        val _columnIndexOfMdPriceInr: Int = getColumnIndexOrThrow(_stmt, "mdPriceInr")
        val _columnIndexOfWattage: Int = getColumnIndexOrThrow(_stmt, "wattage")
        val _columnIndexOfAttribute: Int = getColumnIndexOrThrow(_stmt, "attribute")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
        val _columnIndexOfFormFactor: Int = getColumnIndexOrThrow(_stmt, "formFactor")
        val _columnIndexOfProductUrl: Int = getColumnIndexOrThrow(_stmt, "productUrl")
        val _columnIndexOfCustomImageUrl: Int = getColumnIndexOrThrow(_stmt, "customImageUrl")
        val _columnIndexOfInStock: Int = getColumnIndexOrThrow(_stmt, "inStock")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: PCComponentEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriceInr: Int
          _tmpPriceInr = _stmt.getLong(_columnIndexOfPriceInr).toInt()
          val _tmpMdPriceInr: Int
          _tmpMdPriceInr = _stmt.getLong(_columnIndexOfMdPriceInr).toInt()
          val _tmpWattage: Int
          _tmpWattage = _stmt.getLong(_columnIndexOfWattage).toInt()
          val _tmpAttribute: String
          _tmpAttribute = _stmt.getText(_columnIndexOfAttribute)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpBrand: String
          _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          val _tmpStorageType: String?
          if (_stmt.isNull(_columnIndexOfStorageType)) {
            _tmpStorageType = null
          } else {
            _tmpStorageType = _stmt.getText(_columnIndexOfStorageType)
          }
          val _tmpFormFactor: String
          _tmpFormFactor = _stmt.getText(_columnIndexOfFormFactor)
          val _tmpProductUrl: String
          _tmpProductUrl = _stmt.getText(_columnIndexOfProductUrl)
          val _tmpCustomImageUrl: String
          _tmpCustomImageUrl = _stmt.getText(_columnIndexOfCustomImageUrl)
          val _tmpInStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInStock).toInt()
          _tmpInStock = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = PCComponentEntity(_tmpId,_tmpName,_tmpCategory,_tmpPriceInr,_tmpMdPriceInr,_tmpWattage,_tmpAttribute,_tmpDetails,_tmpBrand,_tmpStorageType,_tmpFormFactor,_tmpProductUrl,_tmpCustomImageUrl,_tmpInStock,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row in the table, in stock or not, so the total can be larger than the size of
   * getAllInStock.
   */
  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pc_components"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // An aggregate without GROUP BY always yields exactly one row, so this branch holds the
        // normal path. An empty table gives 0 here.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by position because COUNT(*) is the only column of the result.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Kept as a fallback for a result with no row. With this SQL it gives the same 0 that an
          // empty table would.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the inStock flag of the row with this id and leaves prices and lastUpdated as
   * they were. An id that matches no row changes nothing and raises no error.
   */
  public override suspend fun updateStockStatus(id: String, inStock: Boolean) {
    val _sql: String = "UPDATE pc_components SET inStock = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Encodes the flag as 1 or 0, the same encoding the insert adapter writes and the queries
        // filter on.
        val _tmp: Int = if (inStock) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        // A single step runs the UPDATE. The step result is not used, since an UPDATE returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rewrites both prices, the stock flag and the timestamp of one row in a single statement, so a
   * reader never sees the new price with an old stock flag. The caller supplies lastUpdated, and
   * the statement does not check it against the stored value.
   */
  public override suspend fun updatePriceAndStock(
    id: String,
    mdPriceInr: Int,
    priceInr: Int,
    inStock: Boolean,
    lastUpdated: Long,
  ) {
    // The placeholders follow this SQL, not the parameter list. id comes first among the
    // parameters but binds last, at position 5.
    val _sql: String = "UPDATE pc_components SET mdPriceInr = ?, priceInr = ?, inStock = ?, lastUpdated = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is set explicitly before its bind, so the bind order below can be checked
        // against the SET clause directly: mdPriceInr 1, priceInr 2, inStock 3, lastUpdated 4, id
        // 5.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, mdPriceInr.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, priceInr.toLong())
        _argIndex = 3
        val _tmp: Int = if (inStock) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, lastUpdated)
        _argIndex = 5
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports which type converters this DAO needs from the database.
   */
  public companion object {
    /**
     * The list is empty because every field is bound and read as text, an integer or null
     * directly, with inStock handled inline as 1 or 0.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
