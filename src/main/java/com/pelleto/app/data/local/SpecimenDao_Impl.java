/*
 * Reads and writes the specimens table of a RoomDatabase for the SpecimenDao interface. Each read
 * acquires a pooled RoomSQLiteQuery, binds its arguments, checks that no suspending transaction is
 * active, runs the query on the calling thread, and maps the cursor to entities, counts or small
 * row objects. In a finally block it closes the cursor and releases the query. Each write goes
 * through one of four statement helpers built in the constructor on the same database. The write
 * runs inside a transaction that commits only if the statement returns without throwing.
 * searchSpecimens and countSearchResults share one WHERE clause, so totals agree with pages.
 */
package com.pelleto.app.data.local;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

public final class SpecimenDao_Impl implements SpecimenDao {
   /**
    * Database that every query and transaction here runs against; the constructor builds all four
    * statement helpers on this same instance.
    */
   public final RoomDatabase __db;
   /**
    * Binds a whole entity for insertSpecimen; its SQL turns an id of 0 into NULL, so SQLite picks
    * the row id.
    */
   public final SpecimenInsertAdapter __insertAdapterOfSpecimenEntity;
   /**
    * Shared DELETE by id; deleteById acquires it and must release it after each use so that later
    * calls can reuse the compiled statement.
    */
   public final SpecimenDeleteByIdStatement __preparedStmtOfDeleteById;
   /**
    * Full-row UPDATE keyed on the entity's id, used only by updateSpecimen.
    */
   public final SpecimenUpdateAdapter __updateAdapterOfSpecimenEntity;
   /**
    * Guarded location UPDATE with eight bind slots; updateResolvedLocation binds them in the order
    * its SQL declares.
    */
   public final SpecimenLocationUpdateStatement __preparedStmtOfUpdateLocation;

   /**
    * Counts distinct non-empty latin_name values. COUNT(DISTINCT) already skips NULL, and the !=
    * '' test keeps blank names out. Comparison uses SQLite's default binary collation, so 'Abc x'
    * and 'abc x' count as 2 species, not 1.
    */
   @Override
   public final int countSpecies() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT latin_name) FROM specimens WHERE latin_name IS NOT NULL AND latin_name != ''", 0);
      // Room throws here if the call comes from inside a suspending transaction, where this
      // blocking query must not run.
      this.__db.assertNotSuspendingTransaction();
      // The null cancellation signal means the query cannot be cancelled and blocks the calling
      // thread until the cursor is ready.
      Cursor cursor = this.__db.query(query, null);

      try {
         int count;
         // An aggregate COUNT without GROUP BY always yields exactly one row, so the 0 branch only
         // guards an empty cursor.
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         // The cursor is closed first, then the query goes back to Room's shared pool; after
         // release the query object may be handed to another caller and must not be touched.
         cursor.close();
         query.release();
      }
   }

   /**
    * Counts every row, including those with NULL or empty names, so the result is at least as
    * large as each of the species, genus and family counts.
    */
   @Override
   public final int countAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM specimens", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         int count;
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Same rules as countSpecies but over the family column only; family_chinese_name and
    * family_latin_name are not considered.
    */
   @Override
   public final int countFamilies() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT family) FROM specimens WHERE family IS NOT NULL AND family != ''", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         int count;
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Distinct non-empty genus strings; a genus spelled the same under two families still counts
    * once.
    */
   @Override
   public final int countGenera() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT genus) FROM specimens WHERE genus IS NOT NULL AND genus != ''", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         int count;
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Loads every specimen, newest updated_at first. updated_at is read as text, so the sort
    * compares strings, and it is chronological only when all values share one sortable format.
    * Equal updated_at values fall back to the higher id first. NULL sorts below every value in
    * SQLite, so rows with no updated_at come last under DESC.
    */
   @Override
   public final ArrayList getAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM specimens ORDER BY updated_at DESC, id DESC", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      ArrayList result;
      try {
         // Column positions are resolved by name once, before the loop, so the loop only does
         // integer lookups; getColumnIndexOrThrow throws IllegalArgumentException if the result
         // lacks any named column.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int chineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chinese_name");
         int latinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latin_name");
         int collectLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_location");
         int collectDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_date");
         int collectorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collector_name");
         int genusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genus");
         int familyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family");
         int familyChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_chinese_name");
         int familyLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_latin_name");
         int orderChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_chinese_name");
         int orderLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_latin_name");
         int habitatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habitat");
         int substrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "substrate");
         int habitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habit");
         int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
         int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
         int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
         int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
         int locationEvidenceJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_evidence_json");
         int altitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "altitude");
         int provinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "province");
         int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int sequenceCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sequence_count");
         int isIdentifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_identified");
         int isPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_public");
         int identifyMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_method");
         int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
         int identifyFailedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_failed");
         int museumNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "museum_number");
         int storageAreaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storage_area");
         int imagesJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "images_json");
         int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
         int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
         int localUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_updated_at");
         // getCount sizes the list to the row count, so it never grows during the loop; an empty
         // table yields an empty list, not null.
         result = new ArrayList(cursor.getCount());

         // The cursor starts before the first row, so moveToNext visits each row exactly once and
         // stops after the last.
         while(cursor.moveToNext()) {
            // id is read without an isNull check; it is mapped to a primitive int and so has no
            // null state in the entity.
            int id = cursor.getInt(idIndex);
            String code;
            // Every text column follows this pattern: isNull is tested first so that SQL NULL
            // becomes Java null, rather than depending on what getString returns for NULL.
            if (cursor.isNull(codeIndex)) {
               code = null;
            } else {
               code = cursor.getString(codeIndex);
            }

            String chineseName;
            if (cursor.isNull(chineseNameIndex)) {
               chineseName = null;
            } else {
               chineseName = cursor.getString(chineseNameIndex);
            }

            String latinName;
            if (cursor.isNull(latinNameIndex)) {
               latinName = null;
            } else {
               latinName = cursor.getString(latinNameIndex);
            }

            String collectLocation;
            if (cursor.isNull(collectLocationIndex)) {
               collectLocation = null;
            } else {
               collectLocation = cursor.getString(collectLocationIndex);
            }

            String collectDate;
            if (cursor.isNull(collectDateIndex)) {
               collectDate = null;
            } else {
               collectDate = cursor.getString(collectDateIndex);
            }

            String collectorName;
            if (cursor.isNull(collectorNameIndex)) {
               collectorName = null;
            } else {
               collectorName = cursor.getString(collectorNameIndex);
            }

            String genus;
            if (cursor.isNull(genusIndex)) {
               genus = null;
            } else {
               genus = cursor.getString(genusIndex);
            }

            String family;
            if (cursor.isNull(familyIndex)) {
               family = null;
            } else {
               family = cursor.getString(familyIndex);
            }

            String familyChineseName;
            if (cursor.isNull(familyChineseNameIndex)) {
               familyChineseName = null;
            } else {
               familyChineseName = cursor.getString(familyChineseNameIndex);
            }

            String familyLatinName;
            if (cursor.isNull(familyLatinNameIndex)) {
               familyLatinName = null;
            } else {
               familyLatinName = cursor.getString(familyLatinNameIndex);
            }

            String orderChineseName;
            if (cursor.isNull(orderChineseNameIndex)) {
               orderChineseName = null;
            } else {
               orderChineseName = cursor.getString(orderChineseNameIndex);
            }

            String orderLatinName;
            if (cursor.isNull(orderLatinNameIndex)) {
               orderLatinName = null;
            } else {
               orderLatinName = cursor.getString(orderLatinNameIndex);
            }

            String habitat;
            if (cursor.isNull(habitatIndex)) {
               habitat = null;
            } else {
               habitat = cursor.getString(habitatIndex);
            }

            String substrate;
            if (cursor.isNull(substrateIndex)) {
               substrate = null;
            } else {
               substrate = cursor.getString(substrateIndex);
            }

            String habit;
            if (cursor.isNull(habitIndex)) {
               habit = null;
            } else {
               habit = cursor.getString(habitIndex);
            }

            String value;
            if (cursor.isNull(valueIndex)) {
               value = null;
            } else {
               value = cursor.getString(valueIndex);
            }

            String description;
            if (cursor.isNull(descriptionIndex)) {
               description = null;
            } else {
               description = cursor.getString(descriptionIndex);
            }

            String notes;
            if (cursor.isNull(notesIndex)) {
               notes = null;
            } else {
               notes = cursor.getString(notesIndex);
            }

            Double latitude;
            // Coordinates are boxed Doubles. Without the isNull check getDouble would produce a
            // number for a missing value, and 0.0 is a real coordinate, so absence would be lost.
            if (cursor.isNull(latitudeIndex)) {
               latitude = null;
            } else {
               latitude = cursor.getDouble(latitudeIndex);
            }

            Double longitude;
            if (cursor.isNull(longitudeIndex)) {
               longitude = null;
            } else {
               longitude = cursor.getDouble(longitudeIndex);
            }

            String locationEvidenceJson;
            if (cursor.isNull(locationEvidenceJsonIndex)) {
               locationEvidenceJson = null;
            } else {
               locationEvidenceJson = cursor.getString(locationEvidenceJsonIndex);
            }

            // Altitude stays text; no numeric parsing happens at this layer.
            String altitude;
            if (cursor.isNull(altitudeIndex)) {
               altitude = null;
            } else {
               altitude = cursor.getString(altitudeIndex);
            }

            String province;
            if (cursor.isNull(provinceIndex)) {
               province = null;
            } else {
               province = cursor.getString(provinceIndex);
            }

            String status;
            if (cursor.isNull(statusIndex)) {
               status = null;
            } else {
               status = cursor.getString(statusIndex);
            }

            // sequence_count and local_updated_at are read as primitives without an isNull check,
            // so the entity has no null state for them.
            int sequenceCount = cursor.getInt(sequenceCountIndex);
            boolean isIdentified;
            // The flag is stored as an integer; any nonzero value maps to true and 0 maps to
            // false.
            if (cursor.getInt(isIdentifiedIndex) != 0) {
               isIdentified = true;
            } else {
               isIdentified = false;
            }

            boolean isPublic;
            if (cursor.getInt(isPublicIndex) != 0) {
               isPublic = true;
            } else {
               isPublic = false;
            }

            String identifyMethod;
            if (cursor.isNull(identifyMethodIndex)) {
               identifyMethod = null;
            } else {
               identifyMethod = cursor.getString(identifyMethodIndex);
            }

            String identifier;
            if (cursor.isNull(identifierIndex)) {
               identifier = null;
            } else {
               identifier = cursor.getString(identifierIndex);
            }

            String identifyFailed;
            if (cursor.isNull(identifyFailedIndex)) {
               identifyFailed = null;
            } else {
               identifyFailed = cursor.getString(identifyFailedIndex);
            }

            String museumNumber;
            if (cursor.isNull(museumNumberIndex)) {
               museumNumber = null;
            } else {
               museumNumber = cursor.getString(museumNumberIndex);
            }

            String storageArea;
            if (cursor.isNull(storageAreaIndex)) {
               storageArea = null;
            } else {
               storageArea = cursor.getString(storageAreaIndex);
            }

            String imagesJson;
            if (cursor.isNull(imagesJsonIndex)) {
               imagesJson = null;
            } else {
               imagesJson = cursor.getString(imagesJsonIndex);
            }

            String createdAt;
            if (cursor.isNull(createdAtIndex)) {
               createdAt = null;
            } else {
               createdAt = cursor.getString(createdAtIndex);
            }

            String updatedAt;
            if (cursor.isNull(updatedAtIndex)) {
               updatedAt = null;
            } else {
               updatedAt = cursor.getString(updatedAtIndex);
            }

            long localUpdatedAt = cursor.getLong(localUpdatedAtIndex);
            // Arguments are positional, and many neighbouring ones are Strings, so their order
            // must match SpecimenEntity's constructor parameter order exactly; the compiler does
            // not catch a swap of two String arguments.
            result.add(new SpecimenEntity(id, code, chineseName, latinName, collectLocation, collectDate, collectorName, genus, family, familyChineseName, familyLatinName, orderChineseName, orderLatinName, habitat, substrate, habit, value, description, notes, latitude, longitude, locationEvidenceJson, altitude, province, status, sequenceCount, isIdentified, isPublic, identifyMethod, identifier, identifyFailed, museumNumber, storageArea, imagesJson, createdAt, updatedAt, localUpdatedAt));
         }
      } finally {
         // Closing and releasing run even when a column lookup or read throws, so the pooled query
         // is never left checked out.
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Returns one page of specimens that match keyword and filter, in the same order as getAll. A
    * null or empty keyword matches every row. Otherwise code, chinese_name or latin_name must
    * contain the keyword as a LIKE substring. In SQLite that ignores case only for ASCII letters,
    * and any % or _ in the keyword act as wildcards. filter must be 'all', 'identified' or
    * 'unidentified'; any other value, including null, makes the second condition fail and the page
    * comes back empty.
    */
   @Override
   public final ArrayList searchSpecimens(String keyword, String filter, int limit, long offset) {
      // Each ? is its own slot even where it repeats a value, so the keyword fills slots 1 to 5,
      // the filter fills 6 to 8, and LIMIT and OFFSET take 9 and 10. Example: limit 20 with offset
      // 40 returns matches 41 to 60. The id DESC tie-break gives rows with equal updated_at a
      // fixed order, so a row does not jump between pages.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM specimens\n    WHERE (? IS NULL OR ? = ''\n        OR code LIKE '%' || ? || '%'\n        OR chinese_name LIKE '%' || ? || '%'\n        OR latin_name LIKE '%' || ? || '%')\n      AND (? = 'all'\n        OR (? = 'identified' AND is_identified = 1)\n        OR (? = 'unidentified' AND (is_identified = 0 OR is_identified IS NULL)))\n ORDER BY updated_at DESC, id DESC LIMIT ? OFFSET ?", 10);
      // A null keyword is bound as SQL NULL so that '? IS NULL' in slot 1 is true and switches the
      // text test off.
      if (keyword == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, keyword);
      }

      if (keyword == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, keyword);
      }

      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      // A null filter makes every comparison in slots 6 to 8 NULL, so no row passes.
      if (filter == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, filter);
      }

      if (filter == null) {
         query.bindNull(7);
      } else {
         query.bindString(7, filter);
      }

      if (filter == null) {
         query.bindNull(8);
      } else {
         query.bindString(8, filter);
      }

      // The int limit is widened to long; in SQLite a negative LIMIT means no upper bound.
      query.bindLong(9, limit);
      query.bindLong(10, offset);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      ArrayList result;
      try {
         // Same name-based mapping as getAll; a column added to SpecimenEntity must be read in
         // getAll, searchSpecimens and getSpecimenById alike.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int chineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chinese_name");
         int latinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latin_name");
         int collectLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_location");
         int collectDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_date");
         int collectorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collector_name");
         int genusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genus");
         int familyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family");
         int familyChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_chinese_name");
         int familyLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_latin_name");
         int orderChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_chinese_name");
         int orderLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_latin_name");
         int habitatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habitat");
         int substrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "substrate");
         int habitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habit");
         int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
         int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
         int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
         int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
         int locationEvidenceJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_evidence_json");
         int altitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "altitude");
         int provinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "province");
         int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int sequenceCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sequence_count");
         int isIdentifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_identified");
         int isPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_public");
         int identifyMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_method");
         int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
         int identifyFailedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_failed");
         int museumNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "museum_number");
         int storageAreaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storage_area");
         int imagesJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "images_json");
         int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
         int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
         int localUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_updated_at");
         // The cursor holds at most limit rows when limit is non-negative, so the list is bounded
         // by the page size.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String code;
            if (cursor.isNull(codeIndex)) {
               code = null;
            } else {
               code = cursor.getString(codeIndex);
            }

            String chineseName;
            if (cursor.isNull(chineseNameIndex)) {
               chineseName = null;
            } else {
               chineseName = cursor.getString(chineseNameIndex);
            }

            String latinName;
            if (cursor.isNull(latinNameIndex)) {
               latinName = null;
            } else {
               latinName = cursor.getString(latinNameIndex);
            }

            String collectLocation;
            if (cursor.isNull(collectLocationIndex)) {
               collectLocation = null;
            } else {
               collectLocation = cursor.getString(collectLocationIndex);
            }

            String collectDate;
            if (cursor.isNull(collectDateIndex)) {
               collectDate = null;
            } else {
               collectDate = cursor.getString(collectDateIndex);
            }

            String collectorName;
            if (cursor.isNull(collectorNameIndex)) {
               collectorName = null;
            } else {
               collectorName = cursor.getString(collectorNameIndex);
            }

            String genus;
            if (cursor.isNull(genusIndex)) {
               genus = null;
            } else {
               genus = cursor.getString(genusIndex);
            }

            String family;
            if (cursor.isNull(familyIndex)) {
               family = null;
            } else {
               family = cursor.getString(familyIndex);
            }

            String familyChineseName;
            if (cursor.isNull(familyChineseNameIndex)) {
               familyChineseName = null;
            } else {
               familyChineseName = cursor.getString(familyChineseNameIndex);
            }

            String familyLatinName;
            if (cursor.isNull(familyLatinNameIndex)) {
               familyLatinName = null;
            } else {
               familyLatinName = cursor.getString(familyLatinNameIndex);
            }

            String orderChineseName;
            if (cursor.isNull(orderChineseNameIndex)) {
               orderChineseName = null;
            } else {
               orderChineseName = cursor.getString(orderChineseNameIndex);
            }

            String orderLatinName;
            if (cursor.isNull(orderLatinNameIndex)) {
               orderLatinName = null;
            } else {
               orderLatinName = cursor.getString(orderLatinNameIndex);
            }

            String habitat;
            if (cursor.isNull(habitatIndex)) {
               habitat = null;
            } else {
               habitat = cursor.getString(habitatIndex);
            }

            String substrate;
            if (cursor.isNull(substrateIndex)) {
               substrate = null;
            } else {
               substrate = cursor.getString(substrateIndex);
            }

            String habit;
            if (cursor.isNull(habitIndex)) {
               habit = null;
            } else {
               habit = cursor.getString(habitIndex);
            }

            String value;
            if (cursor.isNull(valueIndex)) {
               value = null;
            } else {
               value = cursor.getString(valueIndex);
            }

            String description;
            if (cursor.isNull(descriptionIndex)) {
               description = null;
            } else {
               description = cursor.getString(descriptionIndex);
            }

            String notes;
            if (cursor.isNull(notesIndex)) {
               notes = null;
            } else {
               notes = cursor.getString(notesIndex);
            }

            Double latitude;
            if (cursor.isNull(latitudeIndex)) {
               latitude = null;
            } else {
               latitude = cursor.getDouble(latitudeIndex);
            }

            Double longitude;
            if (cursor.isNull(longitudeIndex)) {
               longitude = null;
            } else {
               longitude = cursor.getDouble(longitudeIndex);
            }

            String locationEvidenceJson;
            if (cursor.isNull(locationEvidenceJsonIndex)) {
               locationEvidenceJson = null;
            } else {
               locationEvidenceJson = cursor.getString(locationEvidenceJsonIndex);
            }

            String altitude;
            if (cursor.isNull(altitudeIndex)) {
               altitude = null;
            } else {
               altitude = cursor.getString(altitudeIndex);
            }

            String province;
            if (cursor.isNull(provinceIndex)) {
               province = null;
            } else {
               province = cursor.getString(provinceIndex);
            }

            String status;
            if (cursor.isNull(statusIndex)) {
               status = null;
            } else {
               status = cursor.getString(statusIndex);
            }

            int sequenceCount = cursor.getInt(sequenceCountIndex);
            boolean isIdentified;
            if (cursor.getInt(isIdentifiedIndex) != 0) {
               isIdentified = true;
            } else {
               isIdentified = false;
            }

            boolean isPublic;
            if (cursor.getInt(isPublicIndex) != 0) {
               isPublic = true;
            } else {
               isPublic = false;
            }

            String identifyMethod;
            if (cursor.isNull(identifyMethodIndex)) {
               identifyMethod = null;
            } else {
               identifyMethod = cursor.getString(identifyMethodIndex);
            }

            String identifier;
            if (cursor.isNull(identifierIndex)) {
               identifier = null;
            } else {
               identifier = cursor.getString(identifierIndex);
            }

            String identifyFailed;
            if (cursor.isNull(identifyFailedIndex)) {
               identifyFailed = null;
            } else {
               identifyFailed = cursor.getString(identifyFailedIndex);
            }

            String museumNumber;
            if (cursor.isNull(museumNumberIndex)) {
               museumNumber = null;
            } else {
               museumNumber = cursor.getString(museumNumberIndex);
            }

            String storageArea;
            if (cursor.isNull(storageAreaIndex)) {
               storageArea = null;
            } else {
               storageArea = cursor.getString(storageAreaIndex);
            }

            String imagesJson;
            if (cursor.isNull(imagesJsonIndex)) {
               imagesJson = null;
            } else {
               imagesJson = cursor.getString(imagesJsonIndex);
            }

            String createdAt;
            if (cursor.isNull(createdAtIndex)) {
               createdAt = null;
            } else {
               createdAt = cursor.getString(createdAtIndex);
            }

            String updatedAt;
            if (cursor.isNull(updatedAtIndex)) {
               updatedAt = null;
            } else {
               updatedAt = cursor.getString(updatedAtIndex);
            }

            long localUpdatedAt = cursor.getLong(localUpdatedAtIndex);
            // Rows are appended in cursor order, so the list keeps the updated_at DESC, id DESC
            // sort from the SQL.
            result.add(new SpecimenEntity(id, code, chineseName, latinName, collectLocation, collectDate, collectorName, genus, family, familyChineseName, familyLatinName, orderChineseName, orderLatinName, habitat, substrate, habit, value, description, notes, latitude, longitude, locationEvidenceJson, altitude, province, status, sequenceCount, isIdentified, isPublic, identifyMethod, identifier, identifyFailed, museumNumber, storageArea, imagesJson, createdAt, updatedAt, localUpdatedAt));
         }
      } finally {
         // The query is released even when the mapping throws, which also frees its ten bound
         // arguments.
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Builds the statement helpers on the same database; no SQL runs here. Each helper's
    * createQuery text is compiled only when a statement is first acquired.
    */
   public SpecimenDao_Impl(RoomDatabase db) {
      this.__db = db;
      this.__insertAdapterOfSpecimenEntity = new SpecimenInsertAdapter(db);
      this.__updateAdapterOfSpecimenEntity = new SpecimenUpdateAdapter(db);
      this.__preparedStmtOfUpdateLocation = new SpecimenLocationUpdateStatement(db);
      this.__preparedStmtOfDeleteById = new SpecimenDeleteByIdStatement(db);
      // The delete-all statement is created but not kept.
      new SpecimenDeleteAllStatement(db);
   }

   /**
    * Deletes the row with this id. An id with no row leaves the table unchanged and raises no
    * error, because the count from executeUpdateDelete is not returned.
    */
   @Override
   public final void deleteById(int id) {
      // The check comes before acquiring, so a call from a suspending transaction fails before a
      // shared statement is taken.
      this.__db.assertNotSuspendingTransaction();
      // acquire hands out the shared compiled statement if it is free, or compiles a fresh one if
      // another caller holds it; either way it must go back through release.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
      statement.bindLong(1, id);
      // Called only after the id is bound. The delete and the following setTransactionSuccessful() call both sit inside
      // the try block.
      this.__db.beginTransaction();

      try {
         // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
         // back.
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Release runs only after the transaction ends, on both success and failure, so the
         // statement is never returned to the pool while it is still running.
         this.__preparedStmtOfDeleteById.release(statement);
      }
   }

   /**
    * Returns the specimen with this id, or null when none exists; callers must handle null.
    */
   @Override
   public final SpecimenEntity getSpecimenById(int specimenId) {
      // LIMIT 1 lets SQLite stop after the first match, and the single argument slot is sized by
      // the 1 passed to acquire.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM specimens WHERE id = ? LIMIT 1", 1);
      query.bindLong(1, specimenId);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      SpecimenEntity entity;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int chineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chinese_name");
         int latinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latin_name");
         int collectLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_location");
         int collectDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collect_date");
         int collectorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collector_name");
         int genusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genus");
         int familyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family");
         int familyChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_chinese_name");
         int familyLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family_latin_name");
         int orderChineseNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_chinese_name");
         int orderLatinNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_latin_name");
         int habitatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habitat");
         int substrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "substrate");
         int habitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "habit");
         int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
         int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
         int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
         int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
         int locationEvidenceJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_evidence_json");
         int altitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "altitude");
         int provinceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "province");
         int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
         int sequenceCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sequence_count");
         int isIdentifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_identified");
         int isPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_public");
         int identifyMethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_method");
         int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
         int identifyFailedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identify_failed");
         int museumNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "museum_number");
         int storageAreaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storage_area");
         int imagesJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "images_json");
         int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
         int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
         int localUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_updated_at");
         // moveToFirst returns false on an empty result, which yields null rather than an
         // exception.
         if (cursor.moveToFirst()) {
            int id = cursor.getInt(idIndex);
            String code;
            if (cursor.isNull(codeIndex)) {
               code = null;
            } else {
               code = cursor.getString(codeIndex);
            }

            String chineseName;
            if (cursor.isNull(chineseNameIndex)) {
               chineseName = null;
            } else {
               chineseName = cursor.getString(chineseNameIndex);
            }

            String latinName;
            if (cursor.isNull(latinNameIndex)) {
               latinName = null;
            } else {
               latinName = cursor.getString(latinNameIndex);
            }

            String collectLocation;
            if (cursor.isNull(collectLocationIndex)) {
               collectLocation = null;
            } else {
               collectLocation = cursor.getString(collectLocationIndex);
            }

            String collectDate;
            if (cursor.isNull(collectDateIndex)) {
               collectDate = null;
            } else {
               collectDate = cursor.getString(collectDateIndex);
            }

            String collectorName;
            if (cursor.isNull(collectorNameIndex)) {
               collectorName = null;
            } else {
               collectorName = cursor.getString(collectorNameIndex);
            }

            String genus;
            if (cursor.isNull(genusIndex)) {
               genus = null;
            } else {
               genus = cursor.getString(genusIndex);
            }

            String family;
            if (cursor.isNull(familyIndex)) {
               family = null;
            } else {
               family = cursor.getString(familyIndex);
            }

            String familyChineseName;
            if (cursor.isNull(familyChineseNameIndex)) {
               familyChineseName = null;
            } else {
               familyChineseName = cursor.getString(familyChineseNameIndex);
            }

            String familyLatinName;
            if (cursor.isNull(familyLatinNameIndex)) {
               familyLatinName = null;
            } else {
               familyLatinName = cursor.getString(familyLatinNameIndex);
            }

            String orderChineseName;
            if (cursor.isNull(orderChineseNameIndex)) {
               orderChineseName = null;
            } else {
               orderChineseName = cursor.getString(orderChineseNameIndex);
            }

            String orderLatinName;
            if (cursor.isNull(orderLatinNameIndex)) {
               orderLatinName = null;
            } else {
               orderLatinName = cursor.getString(orderLatinNameIndex);
            }

            String habitat;
            if (cursor.isNull(habitatIndex)) {
               habitat = null;
            } else {
               habitat = cursor.getString(habitatIndex);
            }

            String substrate;
            if (cursor.isNull(substrateIndex)) {
               substrate = null;
            } else {
               substrate = cursor.getString(substrateIndex);
            }

            String habit;
            if (cursor.isNull(habitIndex)) {
               habit = null;
            } else {
               habit = cursor.getString(habitIndex);
            }

            String value;
            if (cursor.isNull(valueIndex)) {
               value = null;
            } else {
               value = cursor.getString(valueIndex);
            }

            String description;
            if (cursor.isNull(descriptionIndex)) {
               description = null;
            } else {
               description = cursor.getString(descriptionIndex);
            }

            String notes;
            if (cursor.isNull(notesIndex)) {
               notes = null;
            } else {
               notes = cursor.getString(notesIndex);
            }

            Double latitude;
            if (cursor.isNull(latitudeIndex)) {
               latitude = null;
            } else {
               latitude = cursor.getDouble(latitudeIndex);
            }

            Double longitude;
            if (cursor.isNull(longitudeIndex)) {
               longitude = null;
            } else {
               longitude = cursor.getDouble(longitudeIndex);
            }

            String locationEvidenceJson;
            if (cursor.isNull(locationEvidenceJsonIndex)) {
               locationEvidenceJson = null;
            } else {
               locationEvidenceJson = cursor.getString(locationEvidenceJsonIndex);
            }

            String altitude;
            if (cursor.isNull(altitudeIndex)) {
               altitude = null;
            } else {
               altitude = cursor.getString(altitudeIndex);
            }

            String province;
            if (cursor.isNull(provinceIndex)) {
               province = null;
            } else {
               province = cursor.getString(provinceIndex);
            }

            String status;
            if (cursor.isNull(statusIndex)) {
               status = null;
            } else {
               status = cursor.getString(statusIndex);
            }

            int sequenceCount = cursor.getInt(sequenceCountIndex);
            boolean isIdentified;
            if (cursor.getInt(isIdentifiedIndex) != 0) {
               isIdentified = true;
            } else {
               isIdentified = false;
            }

            boolean isPublic;
            if (cursor.getInt(isPublicIndex) != 0) {
               isPublic = true;
            } else {
               isPublic = false;
            }

            String identifyMethod;
            if (cursor.isNull(identifyMethodIndex)) {
               identifyMethod = null;
            } else {
               identifyMethod = cursor.getString(identifyMethodIndex);
            }

            String identifier;
            if (cursor.isNull(identifierIndex)) {
               identifier = null;
            } else {
               identifier = cursor.getString(identifierIndex);
            }

            String identifyFailed;
            if (cursor.isNull(identifyFailedIndex)) {
               identifyFailed = null;
            } else {
               identifyFailed = cursor.getString(identifyFailedIndex);
            }

            String museumNumber;
            if (cursor.isNull(museumNumberIndex)) {
               museumNumber = null;
            } else {
               museumNumber = cursor.getString(museumNumberIndex);
            }

            String storageArea;
            if (cursor.isNull(storageAreaIndex)) {
               storageArea = null;
            } else {
               storageArea = cursor.getString(storageAreaIndex);
            }

            String imagesJson;
            if (cursor.isNull(imagesJsonIndex)) {
               imagesJson = null;
            } else {
               imagesJson = cursor.getString(imagesJsonIndex);
            }

            String createdAt;
            if (cursor.isNull(createdAtIndex)) {
               createdAt = null;
            } else {
               createdAt = cursor.getString(createdAtIndex);
            }

            String updatedAt;
            if (cursor.isNull(updatedAtIndex)) {
               updatedAt = null;
            } else {
               updatedAt = cursor.getString(updatedAtIndex);
            }

            long localUpdatedAt = cursor.getLong(localUpdatedAtIndex);
            // Same constructor order as the list readers; a change to the entity's parameters has
            // to be mirrored in all three.
            entity = new SpecimenEntity(id, code, chineseName, latinName, collectLocation, collectDate, collectorName, genus, family, familyChineseName, familyLatinName, orderChineseName, orderLatinName, habitat, substrate, habit, value, description, notes, latitude, longitude, locationEvidenceJson, altitude, province, status, sequenceCount, isIdentified, isPublic, identifyMethod, identifier, identifyFailed, museumNumber, storageArea, imagesJson, createdAt, updatedAt, localUpdatedAt);
         } else {
            entity = null;
         }
      } finally {
         cursor.close();
         query.release();
      }

      return entity;
   }

   /**
    * Counts specimens per collection month, ascending by month. Months with no specimens are
    * absent from the list, not reported as zero.
    */
   @Override
   public final ArrayList getMonthlyCounts() {
      // substr(collect_date, 6, 2) takes characters 6 and 7, so for text shaped YYYY-MM-DD it
      // picks MM, and CAST turns '07' into 7. CAST keeps leading digits, so YYYY-M-DD gives '7-'
      // and still yields 7. Text with no leading digits there, including an empty collect_date
      // that passes IS NOT NULL, casts to 0. Those rows form a month 0 group, which sorts first.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT CAST(substr(collect_date, 6, 2) AS INTEGER) AS month, COUNT(*) AS cnt\n        FROM specimens WHERE collect_date IS NOT NULL\n        GROUP BY month ORDER BY month\n    ", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            // Columns are read by position: 0 is month and 1 is cnt, in SELECT order; reordering
            // the SELECT list would swap them.
            result.add(new MonthlyCount(cursor.getInt(0), cursor.getInt(1)));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Groups non-empty value strings and counts each, largest count first; ties come back in no
    * order fixed by the query. Grouping is exact text equality, so values that differ in case or
    * surrounding spaces form separate groups.
    */
   @Override
   public final ArrayList getValueCounts() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT value AS name, COUNT(*) AS cnt\n        FROM specimens WHERE value IS NOT NULL AND value != ''\n        GROUP BY value ORDER BY cnt DESC\n    ", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name;
            if (cursor.isNull(0)) {
               name = null;
            } else {
               name = cursor.getString(0);
            }

            // cnt is column 1 and name column 0, matching the aliases in the SELECT.
            result.add(new NameCount(name, cursor.getInt(1)));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Buckets specimens by the month parsed as in getMonthlyCounts: 3 to 5 spring, 6 to 8 summer, 9
    * to 11 autumn, and everything else winter. The ELSE branch catches 12, 1 and 2, but also the 0
    * from an empty or unreadable month and any value above 12. An empty collect_date therefore
    * counts as winter. At most four rows come back, in no order set by the query, and a season
    * with no specimens is missing rather than zero.
    */
   @Override
   public final ArrayList getSpecimenSeasons() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT CASE\n            WHEN CAST(substr(collect_date, 6, 2) AS INTEGER) IN (3,4,5) THEN 'spring'\n            WHEN CAST(substr(collect_date, 6, 2) AS INTEGER) IN (6,7,8) THEN 'summer'\n            WHEN CAST(substr(collect_date, 6, 2) AS INTEGER) IN (9,10,11) THEN 'autumn'\n            ELSE 'winter'\n        END AS season, COUNT(*) AS cnt\n        FROM specimens WHERE collect_date IS NOT NULL\n        GROUP BY season\n    ", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String season;
            if (cursor.isNull(0)) {
               season = null;
            } else {
               season = cursor.getString(0);
            }

            result.add(new SeasonCount(season, cursor.getInt(1)));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Same grouping and order as getValueCounts but over substrate. Each row joins one group, so
    * the counts sum to the number of rows with a non-empty substrate.
    */
   @Override
   public final ArrayList getSubstrateCounts() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT substrate AS name, COUNT(*) AS cnt\n        FROM specimens WHERE substrate IS NOT NULL AND substrate != ''\n        GROUP BY substrate ORDER BY cnt DESC\n    ", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name;
            if (cursor.isNull(0)) {
               name = null;
            } else {
               name = cursor.getString(0);
            }

            result.add(new NameCount(name, cursor.getInt(1)));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns the raw altitude text of every specimen, in no order fixed by the query. NULL
    * altitudes come through as null elements, so the list has one entry per row and callers must
    * parse the text and skip nulls themselves.
    */
   @Override
   public final ArrayList getAltitudes() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT altitude FROM specimens", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String altitude;
            if (cursor.isNull(0)) {
               altitude = null;
            } else {
               altitude = cursor.getString(0);
            }

            result.add(altitude);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Only rows with both coordinates present are returned; a row missing either one is dropped
    * entirely.
    */
   @Override
   public final ArrayList getLocationPoints() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT latitude, longitude, province FROM specimens WHERE latitude IS NOT NULL AND longitude IS NOT NULL", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            // The WHERE clause rules out NULL in columns 0 and 1, so they are read as primitive
            // doubles without isNull checks. Province in column 2 may still be NULL.
            double latitude = cursor.getDouble(0);
            double longitude = cursor.getDouble(1);
            String province;
            if (cursor.isNull(2)) {
               province = null;
            } else {
               province = cursor.getString(2);
            }

            result.add(new LocationPoint(latitude, longitude, province));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * At most ten families by count, largest first. When several families tie around tenth place,
    * which of them appear is not fixed by the query.
    */
   @Override
   public final ArrayList getTopFamilies() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT family AS name, COUNT(*) AS cnt\n        FROM specimens WHERE family IS NOT NULL AND family != ''\n        GROUP BY family ORDER BY cnt DESC LIMIT 10\n    ", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name;
            if (cursor.isNull(0)) {
               name = null;
            } else {
               name = cursor.getString(0);
            }

            // Maps to FamilyCount, not NameCount, although the SELECT has the same name and cnt
            // shape as getValueCounts.
            result.add(new FamilyCount(name, cursor.getInt(1)));
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Counts every row that searchSpecimens would page through for the same keyword and filter,
    * using an identical WHERE clause and slot layout without LIMIT or OFFSET. Example: 45 matches
    * with a page size of 20 give pages at offsets 0, 20 and 40, the last holding 5 rows. A change
    * to the search condition must be made in both queries, or the totals will disagree with the
    * pages.
    */
   @Override
   public final int countSearchResults(String keyword, String filter) {
      // Eight slots: keyword five times and filter three, in the same positions as slots 1 to 8 of
      // searchSpecimens.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM specimens\n    WHERE (? IS NULL OR ? = ''\n        OR code LIKE '%' || ? || '%'\n        OR chinese_name LIKE '%' || ? || '%'\n        OR latin_name LIKE '%' || ? || '%')\n      AND (? = 'all'\n        OR (? = 'identified' AND is_identified = 1)\n        OR (? = 'unidentified' AND (is_identified = 0 OR is_identified IS NULL)))\n", 8);
      if (keyword == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, keyword);
      }

      if (keyword == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, keyword);
      }

      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      // As in searchSpecimens, a null or unknown filter makes the count 0.
      if (filter == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, filter);
      }

      if (filter == null) {
         query.bindNull(7);
      } else {
         query.bindString(7, filter);
      }

      if (filter == null) {
         query.bindNull(8);
      } else {
         query.bindString(8, filter);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      int count;
      try {
         // A COUNT query always returns one row; the 0 branch only covers an empty cursor.
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }
      } finally {
         cursor.close();
         query.release();
      }

      return count;
   }

   /**
    * Counts rows whose collect_date text equals the argument exactly. There is no trimming, case
    * folding or date parsing, so the argument must use the stored format, and the same date with a
    * trailing space counts nothing.
    */
   @Override
   public final int countByCollectDate(String collectDate) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM specimens WHERE collect_date = ?", 1);
      query.bindString(1, collectDate);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      int count;
      try {
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }
      } finally {
         cursor.close();
         query.release();
      }

      return count;
   }

   /**
    * Overwrites every column of the row whose id equals entity.id and returns the number of rows
    * changed: 1 when the row exists, 0 when no row has that id. Nothing is inserted in the 0 case.
    */
   @Override
   public final int updateSpecimen(SpecimenEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      // The transaction wraps acquire, bind and execute. If any of them throws,
      // setTransactionSuccessful below is skipped and endTransaction rolls the change back.
      this.__db.beginTransaction();

      int updated;
      try {
         SpecimenUpdateAdapter adapter = this.__updateAdapterOfSpecimenEntity;
         // The adapter's statement is taken inside the transaction and returned in the inner
         // finally, before the transaction ends, so it goes back to the adapter even when binding
         // fails.
         SupportSQLiteStatement statement = adapter.acquire();
         try {
            adapter.bind(statement, entity);
            // executeUpdateDelete reports how many rows the UPDATE changed, and that count becomes
            // the return value.
            updated = statement.executeUpdateDelete();
         } finally {
            adapter.release(statement);
         }
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return updated;
   }

   /**
    * Inserts one row and returns the row id from executeInsert. With entity.id 0 SQLite assigns a
    * new id, and this return value is how the caller learns it. With a non-zero id that already
    * exists, OR ABORT makes the insert throw, and the transaction rolls back.
    */
   @Override
   public final long insertSpecimen(SpecimenEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         SpecimenInsertAdapter adapter = this.__insertAdapterOfSpecimenEntity;
         SupportSQLiteStatement statement = adapter.acquire();
         try {
            adapter.bind(statement, entity);
            // The row id is captured before the commit; if setTransactionSuccessful were never
            // reached, the value would not be returned because the exception propagates.
            rowId = statement.executeInsert();
         } finally {
            adapter.release(statement);
         }
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   /**
    * Writes a resolved location name and province only if the row is still in the state the caller
    * read: same id, same latitude and longitude, and collect_location equal to expectedLocation,
    * or both null. Returns 1 when written and 0 when the row was edited or deleted meanwhile, so a
    * late result for old coordinates cannot overwrite newer data. Example: a lookup started at
    * coordinates (a, b) with expectedLocation null is ignored once the user has typed a location
    * or moved the point.
    */
   @Override
   public final int updateResolvedLocation(int id, double latitude, double longitude, String expectedLocation, String newLocation, String province, long localUpdatedAt) {
      this.__db.assertNotSuspendingTransaction();
      // Shared statement; the finally block below returns it whether or not the update succeeds.
      SupportSQLiteStatement statement = this.__preparedStmtOfUpdateLocation.acquire();
      // Slots 1 to 3 are the SET values: new location, province and the local timestamp.
      if (newLocation == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, newLocation);
      }

      if (province == null) {
         statement.bindNull(2);
      } else {
         statement.bindString(2, province);
      }

      // localUpdatedAt is stored only when the guard matches; a skipped update leaves the old
      // timestamp.
      statement.bindLong(3, localUpdatedAt);
      // Slots 4 to 6 form the guard. Latitude and longitude are compared with =, so the passed
      // doubles must equal the stored ones exactly; a rounded copy makes the update miss, and a
      // row with NULL coordinates never matches.
      statement.bindLong(4, id);
      statement.bindDouble(5, latitude);
      statement.bindDouble(6, longitude);
      // expectedLocation fills both slots 7 and 8. When it is null, only the IS NULL branch can
      // match, and only if the stored location is also NULL, because collect_location = NULL is
      // never true. When it is non-null, the first branch is false and plain equality decides.
      if (expectedLocation == null) {
         statement.bindNull(7);
      } else {
         statement.bindString(7, expectedLocation);
      }

      if (expectedLocation == null) {
         statement.bindNull(8);
      } else {
         statement.bindString(8, expectedLocation);
      }

      // All binding happens before beginTransaction; only the execution runs inside the
      // transaction.
      this.__db.beginTransaction();

      int updated;
      try {
         updated = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // The statement is released after the transaction ends, on both the success and the
         // failure path.
         this.__preparedStmtOfUpdateLocation.release(statement);
      }

      return updated;
   }

   /**
    * Counts specimens, other than the given one, whose code matches after trimming surrounding
    * whitespace and lowercasing. SQLite's LOWER folds ASCII letters only. Example: a stored '
    * ab-1' conflicts with 'AB-1 ', so the result is 1.
    */
   @Override
   public final int countCodeConflicts(int id, String code) {
      // '? = 0' makes id 0, an entity not yet inserted, compare against every row. Any other id
      // excludes that row itself, so re-saving a specimen with its own unchanged code gives 0.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) FROM specimens\n        WHERE code IS NOT NULL\n          AND LOWER(TRIM(code)) = LOWER(TRIM(?))\n          AND (? = 0 OR id != ?)\n        ", 3);
      // A null code makes LOWER(TRIM(NULL)) NULL, so the equality is never true and the count is
      // 0.
      if (code == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, code);
      }

      // id fills both slots 2 and 3: once for the zero test and once for the self-exclusion.
      query.bindLong(2, id);
      query.bindLong(3, id);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = this.__db.query(query, null);

      int count;
      try {
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }
      } finally {
         cursor.close();
         query.release();
      }

      return count;
   }
}
