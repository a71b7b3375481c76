/*
 * Room DAO and database for key subscriptions, one row per subscribed key in the notification
 * table of notification.db. RegistryProvider asks loadByKey whether a changed key is subscribed;
 * getCount, insertNotification and delete let a screen check, add and remove a subscription.
 */
package com.samsung.android.app.galaxyregistry.registrywizard.provider;

import android.content.Context;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Dao
public interface NotificationDao {
    /**
     * The column name is quoted with backticks because KEY is an SQL keyword.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE `key` = :key")
    int getCount(String key);

    /**
     * Returns null when no row has the key; if several rows share it, the query has no ORDER BY,
     * so which one comes back is not fixed.
     */
    @Query("SELECT * FROM notification WHERE `key` = :key LIMIT 1")
    NotificationData loadByKey(String key);

    @Query("DELETE FROM notification WHERE `key` = :key")
    void delete(String key);

    @Insert
    void insertNotification(NotificationData data);

    /**
     * RegistryDetailFragment reads and toggles subscriptions on the main thread, so main-thread
     * queries are allowed.
     */
    @Database(entities = {NotificationData.class}, version = 1, exportSchema = false)
    abstract class NotificationDatabase extends RoomDatabase {
        private static volatile NotificationDatabase sInstance;

        public abstract NotificationDao notificationDao();

        public static NotificationDatabase getInstance(Context context) {
            // Double-checked locking: the volatile field lets the unlocked first read see a fully
            // built instance, and the second check inside the lock stops two threads from each
            // building a database.
            if (sInstance == null) {
                synchronized (NotificationDatabase.class) {
                    if (sInstance == null) {
                        // The application context is used so the process-wide singleton does not
                        // hold on to an activity.
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                NotificationDatabase.class, "notification.db")
                                .allowMainThreadQueries()
                                .build();
                    }
                }
            }
            return sInstance;
        }
    }
}
