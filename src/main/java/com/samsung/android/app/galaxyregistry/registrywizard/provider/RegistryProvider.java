/*
 * Content provider whose only working operation is insert: it copies four string columns from the
 * ContentValues into a RegistryData, stamps it with the device's wall-clock time, stores it
 * through the registry database and, if the key has a subscription in the notification database,
 * posts a notification titled from that subscription. Query, getType, delete and update do nothing
 * and return null or 0.
 */
package com.samsung.android.app.galaxyregistry.registrywizard.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.registrywizard.NotificationHelper;

/**
 * Receives setting changes from the Settings app. Each insert is recorded with the current time,
 * and a change of a subscribed key posts a notification.
 */
public class RegistryProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing is opened here; each database is built on first use through its getInstance.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Context context = getContext();
        RegistryData data = new RegistryData();
        // A column absent from the values comes back null; a null key is still stored, and its
        // subscription lookup finds no row because = NULL matches nothing in SQL.
        data.key = values.getAsString("key");
        data.oldvalue = values.getAsString("oldvalue");
        data.newvalue = values.getAsString("newvalue");
        data.packagename = values.getAsString("packagename");
        // The time is taken here, not from the values, so any timestamp the caller sends is
        // ignored.
        data.timestamp = System.currentTimeMillis();
        long id = RegistryDao.RegistryDatabase.getInstance(context).registryDao().insert(data);

        NotificationData subscription = NotificationDao.NotificationDatabase.getInstance(context)
                .notificationDao().loadByKey(data.key);
        if (subscription != null) {
            NotificationHelper helper = new NotificationHelper(context, data.key, subscription.title);
            // Every change notification uses the same ID, so a new change replaces the previous
            // notification instead of adding another.
            helper.getManager().notify(Constants.NotificationID.REGISTRY_WIZARD_CHANGE_NOTIFICATION,
                    helper.getChannelNotification().build());
        }
        // E.g. a change stored as row 42 returns the given URI with /42 appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
