/*
 * Room DAO interface for the server table; ServerDaoImpl implements these queries with the same
 * SQL. Reads filter by type or host, and writes insert, update or delete in bulk.
 */
package com.proxy.base.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.proxy.base.model.Server;

import java.util.List;

@Dao
public interface ServerDao {
    /**
     * Called with a server type (auto-select): the optimal server of that type, the enabled one
     * with the lowest time_out.
     */
    @Query("SELECT * FROM server WHERE type=:type AND enable=1 ORDER BY time_out LIMIT 1")
    Server getOptimalServer(int type);

    /**
     * Returns null when no row has that host; if several match, LIMIT 1 picks one in no set order.
     */
    @Query("SELECT * FROM server WHERE host=:host LIMIT 1")
    Server getServerByHost(String host);

    /**
     * Like getOptimalServer, re-run whenever the server table changes.
     */
    @Query("SELECT * FROM server WHERE type=:type AND enable=1 ORDER BY time_out LIMIT 1")
    LiveData<Server> observeOptimalServer(int type);

    /**
     * The list emits again on any change to the server table, even for rows of another type.
     */
    @Query("SELECT * FROM server WHERE type=:type")
    LiveData<List<Server>> observeServersByType(int type);

    @Query("SELECT * FROM server WHERE type=:type")
    List<Server> getByType(int type);

    @Query("DELETE FROM server WHERE type=:type")
    void deleteByType(int type);

    @Insert
    void insertAll(List<Server> servers);

    @Update
    void updateAll(List<Server> servers);
}
