/*
 * Maps a SpecimenEntity onto a full-row UPDATE of the specimens table, keyed on its id.
 * updateSpecimen acquires the compiled statement, calls bind, runs executeUpdateDelete and
 * releases it. The row count it gets back tells whether a row with that id existed. Slots 1 to 37
 * take the new column values in the same order as the insert adapter, and slot 38 takes the id for
 * the WHERE clause.
 */
package com.pelleto.app.data.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a SpecimenEntity to the full-row UPDATE statement that createQuery() returns.
 */
public final class SpecimenUpdateAdapter extends EntityDeletionOrUpdateAdapter<SpecimenEntity> {

 /**
  * The superclass compiles createQuery's SQL against this database when a statement is first
  * acquired.
  */
 public SpecimenUpdateAdapter(RoomDatabase database) {
  super(database);
 }

 /**
  * Every column is rewritten, including id set to its own value. Fields left null in the entity
  * overwrite stored values with NULL; there is no partial update.
  */
 @Override
 public final String createQuery() {
  return "UPDATE OR ABORT `specimens` SET `id` = ?,`code` = ?,`chinese_name` = ?,`latin_name` = ?,`collect_location` = ?,`collect_date` = ?,`collector_name` = ?,`genus` = ?,`family` = ?,`family_chinese_name` = ?,`family_latin_name` = ?,`order_chinese_name` = ?,`order_latin_name` = ?,`habitat` = ?,`substrate` = ?,`habit` = ?,`value` = ?,`description` = ?,`notes` = ?,`latitude` = ?,`longitude` = ?,`location_evidence_json` = ?,`altitude` = ?,`province` = ?,`status` = ?,`sequence_count` = ?,`is_identified` = ?,`is_public` = ?,`identify_method` = ?,`identifier` = ?,`identify_failed` = ?,`museum_number` = ?,`storage_area` = ?,`images_json` = ?,`created_at` = ?,`updated_at` = ?,`local_updated_at` = ? WHERE `id` = ?";
 }

 /**
  * Binds the same slots 1 to 37 as SpecimenInsertAdapter.bind, plus slot 38. A column added to one
  * adapter must be added to the other and to the DAO's cursor readers as well.
  */
 @Override
 public final void bind(SupportSQLiteStatement statement, SpecimenEntity entity) {
  // id is read once and used for both slot 1 and slot 38, so SET id = ? always writes the value
  // the row already has.
  int id = entity.id;
  statement.bindLong(1, id);
  if (entity.code == null) {
   statement.bindNull(2);
  } else {
   statement.bindString(2, entity.code);
  }
  if (entity.chineseName == null) {
   statement.bindNull(3);
  } else {
   statement.bindString(3, entity.chineseName);
  }
  if (entity.latinName == null) {
   statement.bindNull(4);
  } else {
   statement.bindString(4, entity.latinName);
  }
  if (entity.collectLocation == null) {
   statement.bindNull(5);
  } else {
   statement.bindString(5, entity.collectLocation);
  }
  if (entity.collectDate == null) {
   statement.bindNull(6);
  } else {
   statement.bindString(6, entity.collectDate);
  }
  if (entity.collectorName == null) {
   statement.bindNull(7);
  } else {
   statement.bindString(7, entity.collectorName);
  }
  if (entity.genus == null) {
   statement.bindNull(8);
  } else {
   statement.bindString(8, entity.genus);
  }
  if (entity.family == null) {
   statement.bindNull(9);
  } else {
   statement.bindString(9, entity.family);
  }
  if (entity.familyChineseName == null) {
   statement.bindNull(10);
  } else {
   statement.bindString(10, entity.familyChineseName);
  }
  if (entity.familyLatinName == null) {
   statement.bindNull(11);
  } else {
   statement.bindString(11, entity.familyLatinName);
  }
  if (entity.orderChineseName == null) {
   statement.bindNull(12);
  } else {
   statement.bindString(12, entity.orderChineseName);
  }
  if (entity.orderLatinName == null) {
   statement.bindNull(13);
  } else {
   statement.bindString(13, entity.orderLatinName);
  }
  if (entity.habitat == null) {
   statement.bindNull(14);
  } else {
   statement.bindString(14, entity.habitat);
  }
  if (entity.substrate == null) {
   statement.bindNull(15);
  } else {
   statement.bindString(15, entity.substrate);
  }
  if (entity.habit == null) {
   statement.bindNull(16);
  } else {
   statement.bindString(16, entity.habit);
  }
  if (entity.value == null) {
   statement.bindNull(17);
  } else {
   statement.bindString(17, entity.value);
  }
  if (entity.description == null) {
   statement.bindNull(18);
  } else {
   statement.bindString(18, entity.description);
  }
  if (entity.notes == null) {
   statement.bindNull(19);
  } else {
   statement.bindString(19, entity.notes);
  }
  // A null coordinate writes NULL. After that getLocationPoints omits the specimen, and the guard
  // in updateResolvedLocation can no longer match it.
  if (entity.latitude == null) {
   statement.bindNull(20);
  } else {
   statement.bindDouble(20, entity.latitude);
  }
  if (entity.longitude == null) {
   statement.bindNull(21);
  } else {
   statement.bindDouble(21, entity.longitude);
  }
  if (entity.locationEvidenceJson == null) {
   statement.bindNull(22);
  } else {
   statement.bindString(22, entity.locationEvidenceJson);
  }
  if (entity.altitude == null) {
   statement.bindNull(23);
  } else {
   statement.bindString(23, entity.altitude);
  }
  if (entity.province == null) {
   statement.bindNull(24);
  } else {
   statement.bindString(24, entity.province);
  }
  if (entity.status == null) {
   statement.bindNull(25);
  } else {
   statement.bindString(25, entity.status);
  }
  // Written as a number on every update, so a full-row update also resets it to whatever the
  // entity carries.
  statement.bindLong(26, entity.sequenceCount);
  // Flags are stored as 1 or 0, the same encoding the insert adapter uses and the DAO reads back.
  statement.bindLong(27, entity.isIdentified ? 1L : 0L);
  statement.bindLong(28, entity.isPublic ? 1L : 0L);
  if (entity.identifyMethod == null) {
   statement.bindNull(29);
  } else {
   statement.bindString(29, entity.identifyMethod);
  }
  if (entity.identifier == null) {
   statement.bindNull(30);
  } else {
   statement.bindString(30, entity.identifier);
  }
  if (entity.identifyFailed == null) {
   statement.bindNull(31);
  } else {
   statement.bindString(31, entity.identifyFailed);
  }
  if (entity.museumNumber == null) {
   statement.bindNull(32);
  } else {
   statement.bindString(32, entity.museumNumber);
  }
  if (entity.storageArea == null) {
   statement.bindNull(33);
  } else {
   statement.bindString(33, entity.storageArea);
  }
  if (entity.imagesJson == null) {
   statement.bindNull(34);
  } else {
   statement.bindString(34, entity.imagesJson);
  }
  if (entity.createdAt == null) {
   statement.bindNull(35);
  } else {
   statement.bindString(35, entity.createdAt);
  }
  if (entity.updatedAt == null) {
   statement.bindNull(36);
  } else {
   statement.bindString(36, entity.updatedAt);
  }
  // localUpdatedAt is written exactly as the entity holds it; the statement does not stamp a new
  // time itself.
  statement.bindLong(37, entity.localUpdatedAt);
  // Slot 38 is the WHERE id. With 0, or any id not in the table, nothing matches and
  // updateSpecimen returns 0.
  statement.bindLong(38, id);
 }
}
