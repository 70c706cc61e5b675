package com.pelleto.app.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SpecimenLocationUpdateStatement extends SharedSQLiteStatement {

 public SpecimenLocationUpdateStatement(RoomDatabase database) {
  super(database);
 }

 @Override
 public final String createQuery() {
  // Guarded update. It changes nothing unless the coordinates and the previous location still
  // match. Slot order is fixed by updateResolvedLocation.
  return "\n        UPDATE specimens SET collect_location = ?, province = ?, local_updated_at = ?\n        WHERE id = ? AND latitude = ? AND longitude = ?\n          AND ((collect_location IS NULL AND ? IS NULL) OR collect_location = ?)\n    ";
 }
}
