/*
 * Shared DELETE that removes the specimens row whose id is bound to its only slot; deleteById
 * binds and executes it.
 */
package com.pelleto.app.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SpecimenDeleteByIdStatement extends SharedSQLiteStatement {

 public SpecimenDeleteByIdStatement(RoomDatabase database) {
  super(database);
 }

 @Override
 public final String createQuery() {
  return "DELETE FROM specimens WHERE id = ?";
 }
}
