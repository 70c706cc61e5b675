/*
 * Implements PendingImageDao over the pending_images table. The constructor prepares an insert
 * adapter and three shared UPDATE statements once. Later calls acquire a statement, bind it, run
 * it and release it. The two reads copy each cursor row into a new PendingImage. The write runs in
 * its own transaction and returns the number of rows changed.
 */
package com.pelleto.app.data.local

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Silences unchecked-cast warnings for the whole class.
 */
@Suppress("UNCHECKED_CAST")
class PendingImageDao_Impl(
  val __db: RoomDatabase,
) : PendingImageDao {
  /**
   * Binds one PendingImage into the INSERT OR REPLACE statement built in init.
   */
  private val __insertAdapterOfPendingImage: EntityInsertionAdapter<PendingImage>

  /**
   * Sets a row's status and clears its error message; prepared once and reused through acquire and
   * release.
   */
  private val __preparedStmtOfStatusUpdateStatement: SharedSQLiteStatement

  /**
   * Backs markUploaded; prepared once and reused through acquire and release.
   */
  private val __preparedStmtOfMarkUploadedStatement: SharedSQLiteStatement

  /**
   * Sets status to 'failed' with a message; prepared once and reused through acquire and release.
   */
  private val __preparedStmtOfMarkFailedStatement: SharedSQLiteStatement

  init {
    // Binding order below must match the column list: position 1 is id, position 8 is
    // serverSpecimenId.
    this.__insertAdapterOfPendingImage = object : EntityInsertionAdapter<PendingImage>(__db) {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a new rowid. For example, id 0
      // inserts a new row, while id 5 replaces row 5 under OR REPLACE.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending_images` (`id`,`specimenId`,`localPath`,`status`,`serverUrl`,`createdAt`,`errorMessage`,`serverSpecimenId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Each nullable column needs its bindNull branch, because bindString takes a non-null
      // String.
      override fun bind(statement: SupportSQLiteStatement, entity: PendingImage) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.specimenId)
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpLocalPath)
        }
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpStatus)
        }
        val _tmpServerUrl: String? = entity.serverUrl
        if (_tmpServerUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpServerUrl)
        }
        // createdAt is a non-null Long and is always bound as is.
        statement.bindLong(6, entity.createdAt)
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpErrorMessage)
        }
        val _tmpServerSpecimenId: Int? = entity.serverSpecimenId
        if (_tmpServerSpecimenId == null) {
          statement.bindNull(8)
        } else {
          // Int widens to Long without loss, and getInt reads it back.
          statement.bindLong(8, _tmpServerSpecimenId.toLong())
        }
      }
    }
    // Clears errorMessage together with the status change, so a retried row loses its old failure
    // text.
    this.__preparedStmtOfStatusUpdateStatement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE pending_images SET status = ?, errorMessage = NULL WHERE id = ?"
    }
    // Sets the final URL and clears any earlier error in one statement.
    this.__preparedStmtOfMarkUploadedStatement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE pending_images SET status = 'uploaded', serverUrl = ?, errorMessage = NULL WHERE id = ?"
    }
    // Only status and errorMessage change, so a serverUrl set earlier is kept.
    this.__preparedStmtOfMarkFailedStatement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE pending_images SET status = 'failed', errorMessage = ? WHERE id = ?"
    }
  }

  /**
   * Returns one specimen's rows oldest id first, or an empty list when none match.
   */
  override fun getBySpecimenId(specimenId: Long): List<PendingImage> {
    val _sql: String = "SELECT * FROM pending_images WHERE specimenId = ? ORDER BY id ASC"
    // Reserves one argument slot; the statement goes back to Room's pool in the finally block.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, specimenId)
    // Room rejects this blocking query when called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    // Runs with no cancellation signal, so the read cannot be cancelled part-way.
    val _cursor: Cursor = __db.query(_statement, null)
    try {
      // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfSpecimenId: Int = getColumnIndexOrThrow(_cursor, "specimenId")
      val _cursorIndexOfLocalPath: Int = getColumnIndexOrThrow(_cursor, "localPath")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
      val _cursorIndexOfServerUrl: Int = getColumnIndexOrThrow(_cursor, "serverUrl")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "errorMessage")
      val _cursorIndexOfServerSpecimenId: Int = getColumnIndexOrThrow(_cursor,
          "serverSpecimenId")
      // Sized to the cursor's row count, so the list does not grow while filling.
      val _result: MutableList<PendingImage> = ArrayList<PendingImage>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: PendingImage
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        val _tmpSpecimenId: Long
        _tmpSpecimenId = _cursor.getLong(_cursorIndexOfSpecimenId)
        val _tmpLocalPath: String?
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath)
        }
        val _tmpStatus: String?
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
        }
        val _tmpServerUrl: String?
        if (_cursor.isNull(_cursorIndexOfServerUrl)) {
          _tmpServerUrl = null
        } else {
          _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpErrorMessage: String?
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
        }
        val _tmpServerSpecimenId: Int?
        if (_cursor.isNull(_cursorIndexOfServerSpecimenId)) {
          _tmpServerSpecimenId = null
        } else {
          // serverSpecimenId is read back as an Int, matching the Long it was bound as on insert.
          _tmpServerSpecimenId = _cursor.getInt(_cursorIndexOfServerSpecimenId)
        }
        // PendingImage is built empty and filled field by field, so its constructor takes no
        // column values.
        _item = PendingImage()

        _item.id = _tmpId
        _item.specimenId = _tmpSpecimenId
        // A NULL localPath or status in the table makes these throw NullPointerException and
        // aborts the whole read.
        _item.localPath = _tmpLocalPath!!
        _item.status = _tmpStatus!!
        _item.serverUrl = _tmpServerUrl
        _item.createdAt = _tmpCreatedAt
        _item.errorMessage = _tmpErrorMessage
        _item.serverSpecimenId = _tmpServerSpecimenId
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed and the statement released even when a row fails to map.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Selects rows that carry a serverSpecimenId, have specimenId 0, and are not yet 'uploaded',
   * oldest id first.
   */
  override fun getOrphanImages(): List<PendingImage> {
    // SQL compares NULL with != as not true, so rows whose status is NULL are also left out, not
    // only those already 'uploaded'.
    val _sql: String = "SELECT * FROM pending_images WHERE serverSpecimenId IS NOT NULL AND specimenId = 0 AND status != 'uploaded' ORDER BY id ASC"
    // This query has no parameters, hence zero argument slots.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = __db.query(_statement, null)
    try {
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfSpecimenId: Int = getColumnIndexOrThrow(_cursor, "specimenId")
      val _cursorIndexOfLocalPath: Int = getColumnIndexOrThrow(_cursor, "localPath")
      val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
      val _cursorIndexOfServerUrl: Int = getColumnIndexOrThrow(_cursor, "serverUrl")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfErrorMessage: Int = getColumnIndexOrThrow(_cursor, "errorMessage")
      val _cursorIndexOfServerSpecimenId: Int = getColumnIndexOrThrow(_cursor,
          "serverSpecimenId")
      // The mapping below matches getBySpecimenId column for column.
      val _result: MutableList<PendingImage> = ArrayList<PendingImage>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: PendingImage
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        val _tmpSpecimenId: Long
        _tmpSpecimenId = _cursor.getLong(_cursorIndexOfSpecimenId)
        val _tmpLocalPath: String?
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath)
        }
        val _tmpStatus: String?
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
        }
        val _tmpServerUrl: String?
        if (_cursor.isNull(_cursorIndexOfServerUrl)) {
          _tmpServerUrl = null
        } else {
          _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpErrorMessage: String?
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage)
        }
        val _tmpServerSpecimenId: Int?
        if (_cursor.isNull(_cursorIndexOfServerSpecimenId)) {
          _tmpServerSpecimenId = null
        } else {
          _tmpServerSpecimenId = _cursor.getInt(_cursorIndexOfServerSpecimenId)
        }
        _item = PendingImage()

        _item.id = _tmpId
        _item.specimenId = _tmpSpecimenId
        _item.localPath = _tmpLocalPath!!
        _item.status = _tmpStatus!!
        _item.serverUrl = _tmpServerUrl
        _item.createdAt = _tmpCreatedAt
        _item.errorMessage = _tmpErrorMessage
        _item.serverSpecimenId = _tmpServerSpecimenId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Runs the mark-uploaded update with serverUrl, and the result is the number of
   * rows changed, 0 when no row has that id.
   */
  override fun markUploaded(id: Long, serverUrl: String): Int {
    // Like the reads, this blocking write is refused inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    // Acquiring the shared statement gives this call exclusive use of it until it is released.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkUploadedStatement.acquire()
    var _argIndex: Int = 1
    // Bind positions follow the SQL: serverUrl fills the SET placeholder at 1, and id fills the
    // WHERE placeholder at 2.
    _stmt.bindString(_argIndex, serverUrl)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    // The update runs in its own transaction. It is committed only if executeUpdateDelete returns
    // without throwing.
    __db.beginTransaction()
    try {
      // Returns the count of rows the UPDATE matched, so 1 for an existing id.
      val _result: Int = _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
      return _result
    } finally {
      // Ending without setTransactionSuccessful rolls the update back when the statement throws.
      __db.endTransaction()
      // The shared statement is released after the transaction ends, so later calls can reuse it.
      __preparedStmtOfMarkUploadedStatement.release(_stmt)
    }
  }
}
