/*
 * Persists one capture draft row in capture_drafts: saveDraft writes it with INSERT OR REPLACE
 * inside a transaction, and get reads back only the row whose id is 'active'. Both calls run
 * synchronously on the shared RoomDatabase.
 */
package com.pelleto.app.data.local;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CaptureDraftDao_Impl implements CaptureDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CaptureDraftEntity> __insertionAdapterOfCaptureDraftEntity;

  public CaptureDraftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCaptureDraftEntity = new EntityInsertionAdapter<CaptureDraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any existing row that conflicts on a key, then inserts, so saving a
        // draft with the same id overwrites the earlier one.
        return "INSERT OR REPLACE INTO `capture_drafts` (`id`,`payload`,`savedSpecimenId`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CaptureDraftEntity entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        if (entity.payload == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.payload);
        }
        // savedSpecimenId is a nullable Integer; null is stored as SQL NULL, a value is widened to
        // long for binding.
        if (entity.savedSpecimenId == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.savedSpecimenId);
        }
      }
    };
  }

  @Override
  public void saveDraft(@NonNull final CaptureDraftEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCaptureDraftEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @Nullable
  public CaptureDraftEntity get() {
    // The id is fixed in the SQL, so drafts saved under any other id are never returned by get;
    // LIMIT 1 keeps at most one row.
    final String _sql = "SELECT * FROM capture_drafts WHERE id = 'active' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final int _cursorIndexOfSavedSpecimenId = CursorUtil.getColumnIndexOrThrow(_cursor, "savedSpecimenId");
      final CaptureDraftEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        }
        final Integer _tmpSavedSpecimenId;
        if (_cursor.isNull(_cursorIndexOfSavedSpecimenId)) {
          _tmpSavedSpecimenId = null;
        } else {
          // NULL in the column comes back as a null Integer instead of 0, keeping "no specimen
          // saved" distinct from id 0.
          _tmpSavedSpecimenId = _cursor.getInt(_cursorIndexOfSavedSpecimenId);
        }
        // The constructor takes savedSpecimenId first, then id and payload, unlike the column
        // order used when binding.
        _result = new CaptureDraftEntity(_tmpSavedSpecimenId,_tmpId,_tmpPayload);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
