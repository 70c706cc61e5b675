/*
 * Reads pending_specimens through one private helper that maps every column into a
 * PendingSpecimen. Deletes single rows with a shared statement inside their own transaction.
 */
package com.pelleto.app.data.local

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow

/**
 * Reads and deletes the old offline records in pending_specimens; nothing writes new ones.
 */
class PendingSpecimenDao_Impl(
  private val __db: RoomDatabase,
) : PendingSpecimenDao {
  /**
   * Compiled once and reused by deleteById through acquire and release.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    public override fun createQuery(): String = "DELETE FROM pending_specimens WHERE id = ?"
  }

  /**
   * Newest createdAt comes first; an empty table gives an empty list.
   */
  override fun getAll(): List<PendingSpecimen> =
      query(RoomSQLiteQuery.acquire("SELECT * FROM pending_specimens ORDER BY createdAt DESC", 0))

  override fun findById(id: Long): PendingSpecimen? {
    // LIMIT 1 plus firstOrNull gives null when the id is absent.
    val _statement = RoomSQLiteQuery.acquire("SELECT * FROM pending_specimens WHERE id = ? LIMIT 1", 1)
    _statement.bindLong(1, id)
    return query(_statement).firstOrNull()
  }

  /**
   * Returns the number of rows deleted, 0 for an unknown id. The delete commits only if it does
   * not throw.
   */
  override fun deleteById(id: Long): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt = __preparedStmtOfDeleteById.acquire()
    _stmt.bindLong(1, id)
    __db.beginTransaction()
    try {
      val _result = _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteById.release(_stmt)
    }
  }

  /**
   * Takes ownership of the statement passed in and releases it, so callers must not reuse it.
   */
  private fun query(_statement: RoomSQLiteQuery): List<PendingSpecimen> {
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = __db.query(_statement, null)
    try {
      // These helpers look up the column index on every call, once per column per row, and return
      // null for SQL NULL.
      fun text(name: String): String? = getColumnIndexOrThrow(_cursor, name)
          .let { if (_cursor.isNull(it)) null else _cursor.getString(it) }
      fun long(name: String): Long? = getColumnIndexOrThrow(_cursor, name)
          .let { if (_cursor.isNull(it)) null else _cursor.getLong(it) }
      val _result = ArrayList<PendingSpecimen>(_cursor.count)
      // The columns read with !! throw on NULL and abort the whole read. A NULL flag column reads
      // as true, since null != 0L. tradeQuantity and serverId are narrowed to Int with toInt.
      while (_cursor.moveToNext()) {
        _result += PendingSpecimen(
          id = long("id")!!, localId = text("localId")!!, specimenCode = text("specimenCode")!!,
          collectorNameEncrypted = text("collectorNameEncrypted"), collectDate = text("collectDate")!!,
          chineseName = text("chineseName"), latinName = text("latinName"),
          familyChinese = text("familyChinese"), familyLatin = text("familyLatin"),
          orderChinese = text("orderChinese"), orderLatin = text("orderLatin"),
          habitat = text("habitat"), substrate = text("substrate"), habit = text("habit"),
          value = text("value"), longitudeEncrypted = text("longitudeEncrypted"),
          latitudeEncrypted = text("latitudeEncrypted"), altitude = text("altitude"),
          locationName = text("locationName"), description = text("description"), notes = text("notes"),
          isIdentified = long("isIdentified") != 0L, isPublic = long("isPublic") != 0L,
          forSale = long("forSale") != 0L, tradeProductType = text("tradeProductType"),
          tradeSubType = text("tradeSubType"),
          tradePrice = getColumnIndexOrThrow(_cursor, "tradePrice")
              .let { if (_cursor.isNull(it)) null else _cursor.getDouble(it) },
          tradeQuantity = long("tradeQuantity")?.toInt(), tradeDescription = text("tradeDescription"),
          province = text("province"), status = text("status")!!, serverId = long("serverId")?.toInt(),
          createdAt = long("createdAt")!!, lastUploadAttempt = long("lastUploadAttempt"),
          errorMessage = text("errorMessage"),
        )
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }
}
