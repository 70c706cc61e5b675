/*
 * Shared statement that deletes every specimens row in one unconditional DELETE, reused through
 * acquire and release.
 */
package com.pelleto.app.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SpecimenDeleteAllStatement extends SharedSQLiteStatement {

 public SpecimenDeleteAllStatement(RoomDatabase database) {
  super(database);
 }

 @Override
 public final String createQuery() {
  return "DELETE FROM specimens";
 }
}
