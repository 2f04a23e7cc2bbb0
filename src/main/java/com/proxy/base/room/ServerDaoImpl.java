/*
 * Implements ServerDao. One bindServer fills columns 1 to 9 for both the insert adapter and the
 * update adapter, and the update adds the WHERE _id at index 10. Single-row reads are list queries
 * cut down by first. The LiveData reads share observe, which keeps a pooled statement and reruns
 * it on each change to the server table, while blocking reads go through query, which releases the
 * statement when done.
 */
package com.proxy.base.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.proxy.base.model.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * ServerDao in the form Room's compiler gives for room-runtime 2.2.
 */
public final class ServerDaoImpl implements ServerDao {
  /**
   * With enabled rows whose time_out is 120, 45 and 300, the row with 45 is returned. In ascending
   * order SQLite sorts NULL first.
   */
  private static final String OPTIMAL_SERVER_QUERY = "SELECT * FROM server WHERE type=? AND enable=1 ORDER BY time_out LIMIT 1";

  private static final String SERVERS_BY_TYPE_QUERY = "SELECT * FROM server WHERE type=?";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Server> __insertionAdapterOfServer;

  private final EntityDeletionOrUpdateAdapter<Server> __updateAdapterOfServer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public ServerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServer = new EntityInsertionAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT, a clashing _id makes the insert throw, and insertAll's transaction then
        // rolls back the whole batch.
        return "INSERT OR ABORT INTO `server` (`_id`,`type`,`country`,`country_name`,`alisa_name`,`host`,`password`,`time_out`,`enable`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Server value) {
        bindServer(stmt, value);
      }
    };
    this.__updateAdapterOfServer = new EntityDeletionOrUpdateAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // All nine columns, _id included, are set from the object, and the row is picked by that
        // same _id bound again at index 10, so the id never changes.
        return "UPDATE OR ABORT `server` SET `_id` = ?,`type` = ?,`country` = ?,`country_name` = ?,`alisa_name` = ?,`host` = ?,`password` = ?,`time_out` = ?,`enable` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Server value) {
        bindServer(stmt, value);
        // A null id binds NULL at index 10, and _id = NULL matches no row, so that server is
        // skipped without an error.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM server WHERE type=?";
        return _query;
      }
    };
  }

  /**
   * The bind order must match the placeholder order, 1 to 9, in both the INSERT string and the
   * UPDATE string.
   */
  private static void bindServer(SupportSQLiteStatement stmt, Server value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    stmt.bindLong(2, value.getType());
    AdDaoImpl.bindString(stmt, 3, value.getCountry());
    AdDaoImpl.bindString(stmt, 4, value.getCountry_name());
    AdDaoImpl.bindString(stmt, 5, value.getAlisa_name());
    AdDaoImpl.bindString(stmt, 6, value.getHost());
    AdDaoImpl.bindString(stmt, 7, value.getPassword());
    stmt.bindDouble(8, value.getTimeOut());
    final int _tmp;
    // true is stored as 1, which is the value the enable=1 filter in the optimal-server query
    // selects.
    _tmp = value.getEnable() ? 1 : 0;
    stmt.bindLong(9, _tmp);
  }

  @Override
  public void insertAll(final List<Server> servers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServer.insert(servers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Server> servers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once for each server, and a failure on any of them leaves
      // the transaction unmarked, so none of the updates persist.
      __updateAdapterOfServer.handleMultiple(servers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(final int type) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    // The type is bound again on each call because the shared statement is reused across calls.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public Server getOptimalServer(final int type) {
    // LIMIT 1 leaves at most one row, and first turns an empty result into null.
    return first(query(acquireTypeQuery(OPTIMAL_SERVER_QUERY, type)));
  }

  @Override
  public Server getServerByHost(final String host) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM server WHERE host=? LIMIT 1", 1);
    AdDaoImpl.bindString(_statement, 1, host);
    return first(query(_statement));
  }

  @Override
  public LiveData<Server> observeOptimalServer(final int type) {
    // The method reference maps each rerun's list to its first row or to null, so the LiveData
    // emits null once no enabled server of the type remains.
    return observe(acquireTypeQuery(OPTIMAL_SERVER_QUERY, type), ServerDaoImpl::first);
  }

  @Override
  public LiveData<List<Server>> observeServersByType(final int type) {
    // The identity mapping makes the LiveData carry the whole list.
    return observe(acquireTypeQuery(SERVERS_BY_TYPE_QUERY, type), servers -> servers);
  }

  @Override
  public List<Server> getByType(final int type) {
    return query(acquireTypeQuery(SERVERS_BY_TYPE_QUERY, type));
  }

  private <T> LiveData<T> observe(final RoomSQLiteQuery _statement, final Function<List<Server>, T> result) {
    // Only the server table is watched, and the callable reruns on Room's executor after each
    // invalidation while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"server"}, false, new Callable<T>() {
      @Override
      public T call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return result.apply(__entityCursorConverter_comProxyBaseModelServer(_cursor));
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement stays held for as long as the callable lives, because every rerun
        // reuses it without binding anything new.
        _statement.release();
      }
    });
  }

  private static Server first(List<Server> servers) {
    return servers.isEmpty() ? null : servers.get(0);
  }

  private static RoomSQLiteQuery acquireTypeQuery(String sql, int type) {
    // The query is pooled for one argument, and both OPTIMAL_SERVER_QUERY and
    // SERVERS_BY_TYPE_QUERY have exactly one placeholder, the type at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return _statement;
  }

  private List<Server> query(RoomSQLiteQuery _statement) {
    // The statement is released in finally along with the cursor, so a caller must not use it
    // again after this returns.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __entityCursorConverter_comProxyBaseModelServer(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<Server> __entityCursorConverter_comProxyBaseModelServer(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
    final int _cursorIndexOfAlisaName = CursorUtil.getColumnIndexOrThrow(_cursor, "alisa_name");
    final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
    final int _cursorIndexOfTimeOut = CursorUtil.getColumnIndexOrThrow(_cursor, "time_out");
    final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
    // The mapping follows the ad converter: indexes are found by name, a NULL _id stays null, and
    // enable is true for any nonzero value.
    final List<Server> _result = new ArrayList<Server>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Server _item;
      _item = new Server();
      final Integer _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getInt(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
      _item.setType(_cursor.getInt(_cursorIndexOfType));
      _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
      _item.setCountry_name(_cursor.getString(_cursorIndexOfCountryName));
      _item.setAlisa_name(_cursor.getString(_cursorIndexOfAlisaName));
      _item.setHost(_cursor.getString(_cursorIndexOfHost));
      _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
      _item.setTimeOut(_cursor.getDouble(_cursorIndexOfTimeOut));
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfEnable);
      _item.setEnable(_tmp != 0);
      _result.add(_item);
    }
    return _result;
  }
}
