/*
 * Reads and writes the ad table through Room: a bulk insert, a delete-all, and a type-and-place
 * lookup. The lookup is returned either directly or as LiveData that re-emits when the table
 * changes.
 */
package com.proxy.base.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.proxy.base.model.AdData;

import java.util.List;

@Dao
public interface AdDao {
    /**
     * Uses Room's default ABORT conflict strategy, so an ad whose _id already exists makes the
     * insert fail.
     */
    @Insert
    abstract void insertAll(List<AdData> ads);

    @Query("DELETE FROM ad")
    abstract void deleteAll();

    @Query("SELECT * FROM ad WHERE type=:type AND place=:place")
    abstract List<AdData> queryAds(String type, String place);

    @Query("SELECT * FROM ad WHERE type=:type AND place=:place")
    abstract LiveData<List<AdData>> observeAds(String type, String place);
}
