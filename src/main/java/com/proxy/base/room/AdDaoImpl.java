/*
 * DAO for the ad table. An insertion adapter and a shared delete statement are built once per
 * database, and each read borrows a pooled RoomSQLiteQuery from acquireAdsQuery and maps the
 * cursor through one converter. Writes run inside a transaction. queryAds reads once and releases
 * its statement, while observeAds keeps its statement and reruns it each time the invalidation
 * tracker reports a change to ad.
 */
package com.proxy.base.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.proxy.base.model.AdData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * AdDao in the form Room's compiler gives for room-runtime 2.2.
 */
public final class AdDaoImpl implements AdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdData> __insertionAdapterOfAdData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdData = new EntityInsertionAdapter<AdData>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT, a row whose _id already exists makes the insert throw, and insertAll's
        // transaction then rolls back the whole batch.
        return "INSERT OR ABORT INTO `ad` (`_id`,`source`,`name`,`key`,`type`,`place`,`description`,`enable`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdData value) {
        // A null id binds NULL, and a non-null Integer is widened to long.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        bindString(stmt, 2, value.getSource());
        bindString(stmt, 3, value.getName());
        bindString(stmt, 4, value.getKey());
        bindString(stmt, 5, value.getType());
        bindString(stmt, 6, value.getPlace());
        bindString(stmt, 7, value.getDescription());
        final int _tmp;
        // SQLite has no boolean type, so enable is stored as 1 or 0 and is read back as true for
        // any nonzero value.
        _tmp = value.getEnable() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ad";
        return _query;
      }
    };
  }

  /**
   * ServerDaoImpl uses this too. A null value goes to bindNull, so the column gets SQL NULL
   * instead of a null string being passed to bindString.
   */
  static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final List<AdData> ads) {
    // This is Room's check against running a blocking DAO call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure skips setTransactionSuccessful, so endTransaction rolls back every row this call
      // already inserted.
      __insertionAdapterOfAdData.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AdData> queryAds(final String type, final String place) {
    // A null type or place binds NULL, and type=NULL is never true in SQL, so the result is then
    // an empty list.
    final RoomSQLiteQuery _statement = acquireAdsQuery(type, place);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor and the pooled statement are both released in finally, even if conversion
      // throws.
      return __entityCursorConverter_comProxyBaseModelAdData(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<AdData>> observeAds(final String type, final String place) {
    final RoomSQLiteQuery _statement = acquireAdsQuery(type, place);
    // The false means the query is not run in a transaction. The callable runs on Room's query
    // executor each time the ad table is invalidated while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ad"}, false, new Callable<List<AdData>>() {
      @Override
      public List<AdData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityCursorConverter_comProxyBaseModelAdData(_cursor);
        } finally {
          // Only the cursor is closed here, because each rerun reuses the statement, and it is
          // released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static RoomSQLiteQuery acquireAdsQuery(String type, String place) {
    final String _sql = "SELECT * FROM ad WHERE type=? AND place=?";
    // This takes a query from Room's pool sized for two arguments, and whoever holds it must
    // release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindString(_statement, 1, type);
    bindString(_statement, 2, place);
    return _statement;
  }

  private static List<AdData> __entityCursorConverter_comProxyBaseModelAdData(Cursor _cursor) {
    // Indexes are looked up once by column name, so the column order of SELECT * does not matter,
    // and a missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
    // getCount sizes the list up front, and moveToNext starts before the first row, so an empty
    // cursor gives an empty list.
    final List<AdData> _result = new ArrayList<AdData>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final AdData _item;
      _item = new AdData();
      final Integer _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getInt(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
      _item.setSource(_cursor.getString(_cursorIndexOfSource));
      _item.setName(_cursor.getString(_cursorIndexOfName));
      _item.setKey(_cursor.getString(_cursorIndexOfKey));
      _item.setType(_cursor.getString(_cursorIndexOfType));
      _item.setPlace(_cursor.getString(_cursorIndexOfPlace));
      _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfEnable);
      _item.setEnable(_tmp != 0);
      _result.add(_item);
    }
    return _result;
  }
}
