/*
 * Implements the abstract Room database for the ad and server tables. It hands out one lazily
 * created DAO of each type, creates the schema in a fresh file, checks the stored schema against
 * the expected one after migrations, and clears both tables on demand. Opening goes through the
 * open-helper factory in the configuration, which RoomFactory sets to SafeHelperFactory.
 * RoomOpenHelper compares the identity hash stored in room_master_table to decide whether the file
 * matches this schema.
 */
package com.proxy.base.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class Room_Impl extends Room {
    /**
     * volatile is needed by the double-checked locking in the getters; without it, another thread
     * could see a partly built DAO.
     */
    private volatile AdDao _adDao;
    private volatile ServerDao _serverDao;

    @Override
    public AdDao getAdDao() {
        // This is the fast path without locking. The second null check inside the synchronized
        // block stops two threads that both saw null from creating two DAOs.
        if (this._adDao != null) {
            return this._adDao;
        } else {
            synchronized(this) {
                if(this._adDao == null) {
                    this._adDao = new AdDaoImpl(this);
                }

                return this._adDao;
            }
        }
    }

    @Override
    public ServerDao getServerDao() {
        if (this._serverDao != null) {
            return this._serverDao;
        } else {
            synchronized(this) {
                if(this._serverDao == null) {
                    this._serverDao = new ServerDaoImpl(this);
                }

                return this._serverDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Because RoomFactory enables main-thread queries, this check does not throw on the main
        // thread.
        this.assertNotMainThread();
        SupportSQLiteDatabase database = this.getOpenHelper().getWritableDatabase();

        try {
            // Both deletes run in one transaction, so either both tables are emptied or, if one
            // fails, neither is.
            this.beginTransaction();
            database.execSQL("DELETE FROM `ad`");
            database.execSQL("DELETE FROM `server`");
            this.setTransactionSuccessful();
        } finally {
            // This cleanup runs even if a delete throws. endTransaction commits or rolls back, a
            // full WAL checkpoint writes pending pages into the main file, and VACUUM then shrinks
            // that file.
            this.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller already
            // holds an outer one.
            if(!database.inTransaction()) {
                database.execSQL("VACUUM");
            }

        }

    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Lists the tables whose changes notify observers such as AdDao.observeAds; the empty maps
        // mean there are no shadow tables and no views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "ad", "server");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version and must match the version in the @Database annotation on
        // Room.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ad` (`_id` INTEGER, `source` TEXT NOT NULL, `name` TEXT NOT NULL, `key` TEXT NOT NULL, `type` TEXT NOT NULL, `place` TEXT NOT NULL, `description` TEXT NOT NULL, `enable` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // Index names follow the pattern index_<table>_<columns>, and validateMigration
                // expects exactly these names and column orders.
                _db.execSQL("CREATE  INDEX `index_ad_type_place` ON `ad` (`type`, `place`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`_id` INTEGER, `type` INTEGER NOT NULL, `country` TEXT NOT NULL, `country_name` TEXT NOT NULL, `alisa_name` TEXT NOT NULL, `host` TEXT NOT NULL, `password` TEXT NOT NULL, `time_out` REAL NOT NULL, `enable` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_server_host_country` ON `server` (`host`, `country`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, which RoomOpenHelper compares with the first
                // hash passed below each time the file opens. A mismatch means the schema changed
                // without a version bump.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '838effdd924b99eba77cb4827f3a6386')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ad`");
                _db.execSQL("DROP TABLE IF EXISTS `server`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if(Room_Impl.this.mCallbacks != null) {
                    int size = Room_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)Room_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the invalidation tracker initialised before user
                // callbacks run, so that the callbacks see a ready database.
                Room_Impl.this.mDatabase = _db;
                Room_Impl.this.internalInitInvalidationTracker(_db);
                if(Room_Impl.this.mCallbacks != null) {
                    int size = Room_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)Room_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers before any migration runs; neither
                // table here is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The Column arguments are name, type affinity, NOT NULL flag and primary-key
                // position. _id is nullable at position 1, and every other column is NOT NULL with
                // position 0.
                HashMap<String, TableInfo.Column> _columnsAd = new HashMap<>(8);
                _columnsAd.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsAd.put("source", new TableInfo.Column("source", "TEXT", true, 0));
                _columnsAd.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsAd.put("key", new TableInfo.Column("key", "TEXT", true, 0));
                _columnsAd.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                _columnsAd.put("place", new TableInfo.Column("place", "TEXT", true, 0));
                _columnsAd.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                _columnsAd.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysAd = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAd = new HashSet<>(1);
                _indicesAd.add(new TableInfo.Index("index_ad_type_place", false, Arrays.asList(new String[]{"type", "place"})));
                TableInfo _infoAd = new TableInfo("ad", _columnsAd, _foreignKeysAd, _indicesAd);
                TableInfo _existingAd = TableInfo.read(_db, "ad");
                // TableInfo.read describes the real table. Any difference in columns, types,
                // nullability or indices throws here, so queries never run against a mismatched
                // schema.
                if(!_infoAd.equals(_existingAd)) {
                    throw new IllegalStateException("Migration didn't properly handle ad(com.proxy.base.model.AdData).\n Expected:\n" + _infoAd + "\n Found:\n" + _existingAd);
                }
                HashMap<String, TableInfo.Column> _columnsServer = new HashMap<>(9);
                _columnsServer.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsServer.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsServer.put("country", new TableInfo.Column("country", "TEXT", true, 0));
                _columnsServer.put("country_name", new TableInfo.Column("country_name", "TEXT", true, 0));
                _columnsServer.put("alisa_name", new TableInfo.Column("alisa_name", "TEXT", true, 0));
                _columnsServer.put("host", new TableInfo.Column("host", "TEXT", true, 0));
                _columnsServer.put("password", new TableInfo.Column("password", "TEXT", true, 0));
                _columnsServer.put("time_out", new TableInfo.Column("time_out", "REAL", true, 0));
                _columnsServer.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysServer = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesServer = new HashSet<>(1);
                _indicesServer.add(new TableInfo.Index("index_server_host_country", false, Arrays.asList(new String[]{"host", "country"})));
                TableInfo _infoServer = new TableInfo("server", _columnsServer, _foreignKeysServer, _indicesServer);
                TableInfo _existingServer = TableInfo.read(_db, "server");
                if(!_infoServer.equals(_existingServer)) {
                    throw new IllegalStateException("Migration didn't properly handle server(com.proxy.base.model.Server).\n Expected:\n" + _infoServer + "\n Found:\n" + _existingServer);
                }
            }
        }, "838effdd924b99eba77cb4827f3a6386", "d20197180582f869251a1d0c509d891a");
        // The helper is built with the configured context, file name and this callback.
        // config.sqliteOpenHelperFactory is the SafeHelperFactory set in RoomFactory, so the file
        // is opened through SQLCipher.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
