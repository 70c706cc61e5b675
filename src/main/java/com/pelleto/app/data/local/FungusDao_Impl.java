/*
 * Runs a name-prefix search over the fungi table and turns each matching row into a FungusEntity.
 * The constructor keeps only the database. The insertion adapter and the delete statement it
 * builds are dropped at once, so the only path in use is findByNamePrefix. That method binds the
 * query text twice and a row cap, asserts it is not inside a suspending transaction, and runs the
 * query. It then resolves every column index by name and copies each row field by field into a new
 * entity. The cursor and the pooled statement are released in finally whether mapping succeeds or
 * throws.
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

/**
 * This DAO only reads the fungi table, and its one query matches name prefixes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FungusDao_Impl implements FungusDao {
  // The database handle is the only state this class keeps. findByNamePrefix uses it both for the
  // transaction check and to run the query.
  private final RoomDatabase __db;

  // Nothing else in this class can reach the two objects built in this constructor, so editing
  // their SQL or bind logic changes nothing that findByNamePrefix does.
  public FungusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insert and delete statements are built but not kept; this DAO only reads.
    new EntityInsertionAdapter<FungusEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The 26 column names pair with the 26 placeholders in order. OR REPLACE means a row whose
        // id already exists would be overwritten rather than causing a conflict error.
        return "INSERT OR REPLACE INTO `fungi` (`id`,`chinese_name`,`latin_name`,`family`,`family_chinese`,`genus`,`order_latin_name`,`order_chinese_name`,`common_name`,`author`,`edibility`,`toxicity`,`is_medicinal`,`is_edible`,`toxin_type`,`description`,`habitat`,`substrate`,`host`,`grow_season`,`locations`,`alt_chinese_names`,`alt_latin_names`,`remarks`,`data_source`,`local_updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FungusEntity entity) {
        // Bind positions 1 to 26 mirror the column list in createQuery. id and localUpdatedAt are
        // bound directly. Each String field binds NULL when it is null, so absent text is stored
        // as SQL NULL rather than an empty string.
        statement.bindLong(1, entity.id);
        if (entity.chineseName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.chineseName);
        }
        if (entity.latinName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.latinName);
        }
        // The family column is written from entity.family, and family_chinese from familyChinese,
        // at positions 4 and 5, matching the column list order above.
        if (entity.family == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.family);
        }
        if (entity.familyChinese == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.familyChinese);
        }
        if (entity.genus == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.genus);
        }
        if (entity.orderLatinName == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.orderLatinName);
        }
        if (entity.orderChineseName == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.orderChineseName);
        }
        if (entity.commonName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.commonName);
        }
        if (entity.author == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.author);
        }
        if (entity.edibility == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.edibility);
        }
        if (entity.toxicity == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.toxicity);
        }
        // The two flags are stored as integers, true as 1 and false as 0. The read path turns any
        // nonzero value back into true, so a stored 1 round-trips to true.
        final int _tmp;
        _tmp = entity.isMedicinal ? 1 : 0;
        statement.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isEdible ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.toxinType == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.toxinType);
        }
        if (entity.description == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.description);
        }
        if (entity.habitat == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.habitat);
        }
        if (entity.substrate == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.substrate);
        }
        if (entity.host == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.host);
        }
        if (entity.growSeason == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.growSeason);
        }
        if (entity.locations == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.locations);
        }
        if (entity.altChineseNames == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.altChineseNames);
        }
        if (entity.altLatinNames == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.altLatinNames);
        }
        if (entity.remarks == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.remarks);
        }
        if (entity.dataSource == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.dataSource);
        }
        // local_updated_at is the last column and is bound from a primitive long, so there is no
        // null branch here.
        statement.bindLong(26, entity.localUpdatedAt);
      }
    };
    // DELETE FROM fungi has no WHERE clause and would clear the whole table if executed.
    new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM fungi";
        return _query;
      }
    };
  }

  // Does a prefix search on chinese_name or latin_name and returns at most 10 rows, sorted by
  // chinese_name.
  @Override
  @NonNull
  public ArrayList<FungusEntity> findByNamePrefix(@Nullable final String query) {
    // The same query text is matched against both name columns. With an empty query the pattern
    // becomes '%', which matches every non-null name, so the first 10 rows by chinese_name come
    // back. With a null query, NULL || '%' is NULL, nothing matches, and the list is empty. Any %
    // or _ inside the query is not escaped, so it acts as a wildcard. SQLite's default LIKE
    // ignores case only for ASCII letters. In ascending order, rows with a NULL chinese_name sort
    // first.
    final String _sql = "\n"
            + "        SELECT * FROM fungi\n"
            + "        WHERE chinese_name LIKE ? || '%' OR latin_name LIKE ? || '%'\n"
            + "        ORDER BY chinese_name ASC\n"
            + "        LIMIT ?\n"
            + "    ";
    // The argument count of 3 matches the three placeholders in the SQL. The statement comes from
    // a shared pool and must be returned by the release call in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Placeholder numbering starts at 1, not 0, as SQLite binding requires.
    int _argIndex = 1;
    // Placeholders 1 and 2 must always receive the same value, or the two name columns would be
    // searched with different prefixes.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Index 3 is the LIMIT placeholder. It binds a number rather than text, so the SQL receives an
    // integer cap.
    _argIndex = 3;
    // The row cap is fixed at 10 and cannot be set by callers.
    _statement.bindLong(_argIndex, 10);
    // This check runs before the query, so a call from inside a coroutine-based Room transaction
    // throws before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // The second argument is a null cancellation signal, so this query cannot be cancelled from
    // outside once started.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Columns are found by their snake_case names. A renamed column throws here instead of
      // reading a shifted index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChineseName = CursorUtil.getColumnIndexOrThrow(_cursor, "chinese_name");
      final int _cursorIndexOfLatinName = CursorUtil.getColumnIndexOrThrow(_cursor, "latin_name");
      // The family and family_chinese indices are looked up separately. Each maps only to its own
      // entity field, with no fallback between them.
      final int _cursorIndexOfFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "family");
      final int _cursorIndexOfFamilyChinese = CursorUtil.getColumnIndexOrThrow(_cursor, "family_chinese");
      final int _cursorIndexOfGenus = CursorUtil.getColumnIndexOrThrow(_cursor, "genus");
      final int _cursorIndexOfOrderLatinName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_latin_name");
      final int _cursorIndexOfOrderChineseName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_chinese_name");
      final int _cursorIndexOfCommonName = CursorUtil.getColumnIndexOrThrow(_cursor, "common_name");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfEdibility = CursorUtil.getColumnIndexOrThrow(_cursor, "edibility");
      final int _cursorIndexOfToxicity = CursorUtil.getColumnIndexOrThrow(_cursor, "toxicity");
      final int _cursorIndexOfIsMedicinal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_medicinal");
      final int _cursorIndexOfIsEdible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edible");
      final int _cursorIndexOfToxinType = CursorUtil.getColumnIndexOrThrow(_cursor, "toxin_type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfHabitat = CursorUtil.getColumnIndexOrThrow(_cursor, "habitat");
      final int _cursorIndexOfSubstrate = CursorUtil.getColumnIndexOrThrow(_cursor, "substrate");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfGrowSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "grow_season");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final int _cursorIndexOfAltChineseNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_chinese_names");
      final int _cursorIndexOfAltLatinNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_latin_names");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "data_source");
      final int _cursorIndexOfLocalUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "local_updated_at");
      // The initial capacity comes from the cursor count, which is at most 10.
      final ArrayList<FungusEntity> _result = new ArrayList<FungusEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. When
      // no row matches, the loop never runs and an empty list is returned.
      while (_cursor.moveToNext()) {
        final FungusEntity _item;
        final int _tmpFungusId;
        // The id column is read into the entity's fungusId.
        _tmpFungusId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChineseName;
        // Every nullable text column is checked with isNull before getString, so a SQL NULL
        // becomes a Java null. For example, a row with no latin_name yields latinName null.
        if (_cursor.isNull(_cursorIndexOfChineseName)) {
          _tmpChineseName = null;
        } else {
          _tmpChineseName = _cursor.getString(_cursorIndexOfChineseName);
        }
        final String _tmpLatinName;
        if (_cursor.isNull(_cursorIndexOfLatinName)) {
          _tmpLatinName = null;
        } else {
          _tmpLatinName = _cursor.getString(_cursorIndexOfLatinName);
        }
        final String _tmpFamily;
        if (_cursor.isNull(_cursorIndexOfFamily)) {
          _tmpFamily = null;
        } else {
          _tmpFamily = _cursor.getString(_cursorIndexOfFamily);
        }
        final String _tmpFamilyChinese;
        if (_cursor.isNull(_cursorIndexOfFamilyChinese)) {
          _tmpFamilyChinese = null;
        } else {
          _tmpFamilyChinese = _cursor.getString(_cursorIndexOfFamilyChinese);
        }
        final String _tmpGenus;
        if (_cursor.isNull(_cursorIndexOfGenus)) {
          _tmpGenus = null;
        } else {
          _tmpGenus = _cursor.getString(_cursorIndexOfGenus);
        }
        final String _tmpOrderLatinName;
        if (_cursor.isNull(_cursorIndexOfOrderLatinName)) {
          _tmpOrderLatinName = null;
        } else {
          _tmpOrderLatinName = _cursor.getString(_cursorIndexOfOrderLatinName);
        }
        final String _tmpOrderChineseName;
        if (_cursor.isNull(_cursorIndexOfOrderChineseName)) {
          _tmpOrderChineseName = null;
        } else {
          _tmpOrderChineseName = _cursor.getString(_cursorIndexOfOrderChineseName);
        }
        final String _tmpCommonName;
        if (_cursor.isNull(_cursorIndexOfCommonName)) {
          _tmpCommonName = null;
        } else {
          _tmpCommonName = _cursor.getString(_cursorIndexOfCommonName);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpEdibility;
        if (_cursor.isNull(_cursorIndexOfEdibility)) {
          _tmpEdibility = null;
        } else {
          _tmpEdibility = _cursor.getString(_cursorIndexOfEdibility);
        }
        final String _tmpToxicity;
        if (_cursor.isNull(_cursorIndexOfToxicity)) {
          _tmpToxicity = null;
        } else {
          _tmpToxicity = _cursor.getString(_cursorIndexOfToxicity);
        }
        // The flags are stored as integers, and any nonzero value reads as true.
        final boolean _tmpIsMedicinal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMedicinal);
        // A value of 2 or -1 in is_medicinal would read as true, and only 0 reads as false.
        _tmpIsMedicinal = _tmp != 0;
        final boolean _tmpIsEdible;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEdible);
        _tmpIsEdible = _tmp_1 != 0;
        final String _tmpToxinType;
        if (_cursor.isNull(_cursorIndexOfToxinType)) {
          _tmpToxinType = null;
        } else {
          _tmpToxinType = _cursor.getString(_cursorIndexOfToxinType);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpHabitat;
        if (_cursor.isNull(_cursorIndexOfHabitat)) {
          _tmpHabitat = null;
        } else {
          _tmpHabitat = _cursor.getString(_cursorIndexOfHabitat);
        }
        final String _tmpSubstrate;
        if (_cursor.isNull(_cursorIndexOfSubstrate)) {
          _tmpSubstrate = null;
        } else {
          _tmpSubstrate = _cursor.getString(_cursorIndexOfSubstrate);
        }
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        final String _tmpGrowSeason;
        if (_cursor.isNull(_cursorIndexOfGrowSeason)) {
          _tmpGrowSeason = null;
        } else {
          _tmpGrowSeason = _cursor.getString(_cursorIndexOfGrowSeason);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        final String _tmpAltChineseNames;
        if (_cursor.isNull(_cursorIndexOfAltChineseNames)) {
          _tmpAltChineseNames = null;
        } else {
          _tmpAltChineseNames = _cursor.getString(_cursorIndexOfAltChineseNames);
        }
        final String _tmpAltLatinNames;
        if (_cursor.isNull(_cursorIndexOfAltLatinNames)) {
          _tmpAltLatinNames = null;
        } else {
          _tmpAltLatinNames = _cursor.getString(_cursorIndexOfAltLatinNames);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final String _tmpDataSource;
        if (_cursor.isNull(_cursorIndexOfDataSource)) {
          _tmpDataSource = null;
        } else {
          _tmpDataSource = _cursor.getString(_cursorIndexOfDataSource);
        }
        final long _tmpLocalUpdatedAt;
        // local_updated_at is read with getLong to match the long bound on insert. A value larger
        // than an int is therefore kept whole rather than truncated.
        _tmpLocalUpdatedAt = _cursor.getLong(_cursorIndexOfLocalUpdatedAt);
        // The 26 constructor arguments follow the column order of the table. Adding a column means
        // updating both the lookups above and this call.
        _item = new FungusEntity(_tmpFungusId,_tmpChineseName,_tmpLatinName,_tmpFamily,_tmpFamilyChinese,_tmpGenus,_tmpOrderLatinName,_tmpOrderChineseName,_tmpCommonName,_tmpAuthor,_tmpEdibility,_tmpToxicity,_tmpIsMedicinal,_tmpIsEdible,_tmpToxinType,_tmpDescription,_tmpHabitat,_tmpSubstrate,_tmpHost,_tmpGrowSeason,_tmpLocations,_tmpAltChineseNames,_tmpAltLatinNames,_tmpRemarks,_tmpDataSource,_tmpLocalUpdatedAt);
        // Rows are appended in cursor order, so the returned list keeps the ORDER BY chinese_name
        // ordering chosen in SQL.
        _result.add(_item);
      }
      // The result is never null. An empty match, including a null query, gives an empty list that
      // callers can iterate without a null check.
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Both steps run even when a column
      // lookup throws, for example when a column is missing from the table.
      _cursor.close();
      _statement.release();
    }
  }
}
