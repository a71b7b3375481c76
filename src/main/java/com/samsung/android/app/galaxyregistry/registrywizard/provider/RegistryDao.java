/*
 * Room DAO and database for the change log in the registry table of registry.db. RegistryProvider
 * inserts one row per reported change, and loadAll and loadAllByKeys read the rows back newest
 * first.
 */
package com.samsung.android.app.galaxyregistry.registrywizard.provider;

import android.content.Context;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.List;

@Dao
public interface RegistryDao {
    /**
     * Rows with equal timestamps are ordered by id, highest first, so two changes in the same
     * millisecond still come out in a fixed order with the later insert on top.
     */
    @Query("SELECT * FROM registry ORDER BY timestamp DESC, id DESC")
    List<RegistryData> loadAll();

    /**
     * Same ordering, limited to one key; the list is empty when the key has no entries.
     */
    @Query("SELECT * FROM registry WHERE `key` = :key ORDER BY timestamp DESC, id DESC")
    List<RegistryData> loadAllByKeys(String key);

    /**
     * Returns the new row id, which the provider appends to the URI it returns.
     */
    @Insert
    long insert(RegistryData data);

    /**
     * RegistryProvider records on the thread of the caller, which in the same process is the main
     * thread, so main-thread queries are allowed.
     */
    @Database(entities = {RegistryData.class}, version = 1, exportSchema = false)
    abstract class RegistryDatabase extends RoomDatabase {
        private static volatile RegistryDatabase sInstance;

        public abstract RegistryDao registryDao();

        public static RegistryDatabase getInstance(Context context) {
            // Same double-checked singleton as the notification database: one instance per
            // process, built on the application context.
            if (sInstance == null) {
                synchronized (RegistryDatabase.class) {
                    if (sInstance == null) {
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                RegistryDatabase.class, "registry.db")
                                .allowMainThreadQueries()
                                .build();
                    }
                }
            }
            return sInstance;
        }
    }
}
