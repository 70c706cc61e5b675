/*
 * Stores retry-scheduled address resolution tasks in the address_resolution_tasks table and reads
 * them back by specimen, by due time, as a row count or as the soonest scheduled time. Writes
 * either target one specimen, or one specimen and nonce together, or every row at once, as
 * deferAllUntil does when it raises each task's nextAttemptAt to a floor. Every write runs in its
 * own transaction on the shared RoomDatabase. Each reusable statement is acquired, bound and
 * released within a single call.
 */
package com.pelleto.app.data.local;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressResolutionTaskDao_Impl implements AddressResolutionTaskDao {
  private final RoomDatabase __db;

  // Binds an AddressResolutionTask into the eight-column INSERT, reused across save calls.
  private final EntityInsertionAdapter<AddressResolutionTask> __insertionAdapterOfAddressResolutionTask;

  // Each SharedSQLiteStatement below holds one compiled statement for reuse; a call must acquire
  // it, bind every placeholder, and release it when done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySpecimenId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySpecimenAndNonce;

  private final SharedSQLiteStatement __preparedStmtOfIncrementAttempt;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNextAttemptFloor;

  public AddressResolutionTaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressResolutionTask = new EntityInsertionAdapter<AddressResolutionTask>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes an insert that breaks a table constraint throw instead of overwriting, so
        // an existing task row is never replaced by save.
        return "INSERT OR ABORT INTO `address_resolution_tasks` (`specimenId`,`nonce`,`latitude`,`longitude`,`originalAddress`,`createdAt`,`attemptCount`,`nextAttemptAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AddressResolutionTask entity) {
        // Bind indices follow the column list of the INSERT above: 1 specimenId through 8
        // nextAttemptAt; changing one without the other shifts values into the wrong columns.
        statement.bindLong(1, entity.specimenId);
        // A null nonce is stored as SQL NULL rather than failing the bind.
        if (entity.nonce == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.nonce);
        }
        statement.bindDouble(3, entity.latitude);
        statement.bindDouble(4, entity.longitude);
        if (entity.originalAddress == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.originalAddress);
        }
        statement.bindLong(6, entity.createdAt);
        statement.bindLong(7, entity.attemptCount);
        statement.bindLong(8, entity.nextAttemptAt);
      }
    };
    this.__preparedStmtOfDeleteBySpecimenId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM address_resolution_tasks WHERE specimenId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySpecimenAndNonce = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM address_resolution_tasks WHERE specimenId = ? AND nonce = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementAttempt = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE address_resolution_tasks SET attemptCount = attemptCount + 1, nextAttemptAt = ? WHERE specimenId = ? AND nonce = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNextAttemptFloor = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row is touched; MAX only raises a time and never lowers it.
        final String _query = "UPDATE address_resolution_tasks SET nextAttemptAt = MAX(nextAttemptAt, ?)";
        return _query;
      }
    };
  }

  @Override
  public void save(@NonNull final AddressResolutionTask task) {
    // The insert runs inside a transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddressResolutionTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final int specimenId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySpecimenId.acquire();
    int _argIndex = 1;
    // Returns the number of rows removed, 0 when no task has this specimenId.
    _stmt.bindLong(_argIndex, specimenId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the shared statement is handed back even when the
      // update throws.
      __preparedStmtOfDeleteBySpecimenId.release(_stmt);
    }
  }

  @Override
  public int updateAttempt(final int specimenId, @Nullable final String nonce,
      final long nextAttemptAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementAttempt.acquire();
    int _argIndex = 1;
    // nextAttemptAt binds first because its placeholder comes first in the SET clause, ahead of
    // the two in WHERE.
    _stmt.bindLong(_argIndex, nextAttemptAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, specimenId);
    _argIndex = 3;
    // Under SQL rules "nonce = NULL" matches no row, so a null nonce makes this update change
    // nothing and return 0.
    if (nonce == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nonce);
    }
    __db.beginTransaction();
    try {
      // The result counts rows whose attemptCount went up by one, 0 when no row matches both
      // specimenId and nonce.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementAttempt.release(_stmt);
    }
  }

  @Override
  public int deleteByNonce(final int specimenId, @Nullable final String nonce) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySpecimenAndNonce.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, specimenId);
    _argIndex = 2;
    // As in updateAttempt, a null nonce bound here matches no row, so nothing is deleted and 0 is
    // returned.
    if (nonce == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nonce);
    }
    __db.beginTransaction();
    try {
      // Only the task carrying this exact nonce is removed; other rows for the same specimen stay.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySpecimenAndNonce.release(_stmt);
    }
  }

  @Override
  public int deferAllUntil(final long nextAttemptAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNextAttemptFloor.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nextAttemptAt);
    __db.beginTransaction();
    try {
      // The result counts every row in the table, unchanged ones included. For a floor of 300,
      // rows at 100 and 500 become 300 and 500, and 2 is returned.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNextAttemptFloor.release(_stmt);
    }
  }

  @Override
  @Nullable
  public AddressResolutionTask findById(final int specimenId) {
    final String _sql = "SELECT * FROM address_resolution_tasks WHERE specimenId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, specimenId);
    __db.assertNotSuspendingTransaction();
    // Reads run without an explicit transaction; the cursor and pooled query are freed in the
    // finally block below.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfSpecimenId = CursorUtil.getColumnIndexOrThrow(_cursor, "specimenId");
      final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "nonce");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAddress");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptCount");
      final int _cursorIndexOfNextAttemptAt = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAttemptAt");
      final AddressResolutionTask _result;
      // Only the first row is read; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpSpecimenId;
        _tmpSpecimenId = _cursor.getInt(_cursorIndexOfSpecimenId);
        final String _tmpNonce;
        if (_cursor.isNull(_cursorIndexOfNonce)) {
          _tmpNonce = null;
        } else {
          _tmpNonce = _cursor.getString(_cursorIndexOfNonce);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpOriginalAddress;
        if (_cursor.isNull(_cursorIndexOfOriginalAddress)) {
          _tmpOriginalAddress = null;
        } else {
          _tmpOriginalAddress = _cursor.getString(_cursorIndexOfOriginalAddress);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpAttemptCount;
        _tmpAttemptCount = _cursor.getInt(_cursorIndexOfAttemptCount);
        final long _tmpNextAttemptAt;
        _tmpNextAttemptAt = _cursor.getLong(_cursorIndexOfNextAttemptAt);
        _result = new AddressResolutionTask(_tmpSpecimenId,_tmpNonce,_tmpLatitude,_tmpLongitude,_tmpOriginalAddress,_tmpCreatedAt,_tmpAttemptCount,_tmpNextAttemptAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public ArrayList<AddressResolutionTask> findDue(final int limit, final long now) {
    // Due means nextAttemptAt is at or before now; ties on time fall back to createdAt. With now
    // 1000 and limit 2, rows (900, created 5), (900, created 3), (200, created 9) come back as the
    // 200 row, then the 900 row created at 3.
    final String _sql = "SELECT * FROM address_resolution_tasks WHERE nextAttemptAt <= ? ORDER BY nextAttemptAt, createdAt LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    // A limit of 0 yields an empty list; SQLite treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfSpecimenId = CursorUtil.getColumnIndexOrThrow(_cursor, "specimenId");
      final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "nonce");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAddress");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptCount");
      final int _cursorIndexOfNextAttemptAt = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAttemptAt");
      // The list is presized to the cursor's row count and never returns null, only an empty list.
      final ArrayList<AddressResolutionTask> _result = new ArrayList<AddressResolutionTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddressResolutionTask _item;
        final int _tmpSpecimenId;
        _tmpSpecimenId = _cursor.getInt(_cursorIndexOfSpecimenId);
        final String _tmpNonce;
        if (_cursor.isNull(_cursorIndexOfNonce)) {
          _tmpNonce = null;
        } else {
          _tmpNonce = _cursor.getString(_cursorIndexOfNonce);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpOriginalAddress;
        if (_cursor.isNull(_cursorIndexOfOriginalAddress)) {
          _tmpOriginalAddress = null;
        } else {
          _tmpOriginalAddress = _cursor.getString(_cursorIndexOfOriginalAddress);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpAttemptCount;
        _tmpAttemptCount = _cursor.getInt(_cursorIndexOfAttemptCount);
        final long _tmpNextAttemptAt;
        _tmpNextAttemptAt = _cursor.getLong(_cursorIndexOfNextAttemptAt);
        _item = new AddressResolutionTask(_tmpSpecimenId,_tmpNonce,_tmpLatitude,_tmpLongitude,_tmpOriginalAddress,_tmpCreatedAt,_tmpAttemptCount,_tmpNextAttemptAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM address_resolution_tasks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // COUNT(*) always yields one row, so the 0 fallback only guards an empty cursor.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public Long earliestRetryAt() {
    final String _sql = "SELECT MIN(nextAttemptAt) FROM address_resolution_tasks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        // MIN over an empty table still returns one row holding NULL, which maps to a null result
        // rather than 0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
