// Stand-in for the Settings search service's SettingSearchProvider: an index of settings menus
// (key, title, breadcrumb, package, marshalled target Intent) served at /search.
package com.samsung.android.settings.intelligence.search.provider;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;

import com.samsung.android.compat.CallProviderStandIn;

import java.util.ArrayList;
import java.util.List;

public class SettingSearchProviderStandIn extends CallProviderStandIn {
    private static final String METHOD_START_INDEXING = "startIndexing";
    private static final String METHOD_IS_INDEXING_IN_PROGRESS = "isIndexingInProgress";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String[] COLUMNS = {
            "data_key_reference", "data_title", "data_breadcrumb", "package", "payload"};

    /** Indexed menus: key, title, breadcrumb, the Settings action that opens the screen. */
    public static final String[][] MENUS = {
            {"wifi_settings", "Wi-Fi", "Connections", Settings.ACTION_WIFI_SETTINGS},
            {"bluetooth_settings", "Bluetooth", "Connections", Settings.ACTION_BLUETOOTH_SETTINGS},
            {"screen_timeout", "Screen timeout", "Display", Settings.ACTION_DISPLAY_SETTINGS},
            {"font_size", "Font size", "Display,Font size and style", Settings.ACTION_DISPLAY_SETTINGS},
            {"ringtone", "Ringtone", "Sounds and vibration", Settings.ACTION_SOUND_SETTINGS},
    };

    private final List<Object[]> mIndex = new ArrayList<>();

    @Override
    public boolean onCreate() {
        buildIndex();
        return true;
    }

    private synchronized void buildIndex() {
        mIndex.clear();
        for (String[] menu : MENUS) {
            Intent intent = new Intent(menu[3]).putExtra(":settings:fragment_args_key", menu[0]);
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(intent, 0);
            byte[] payload = parcel.marshall();
            parcel.recycle();
            mIndex.add(new Object[]{menu[0], menu[1], menu[2], SETTINGS_PACKAGE, payload});
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_START_INDEXING.equals(method)) {
            buildIndex();
        } else if (!METHOD_IS_INDEXING_IN_PROGRESS.equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putBoolean(METHOD_IS_INDEXING_IN_PROGRESS, false);
        return out;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"search".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : mIndex) {
            cursor.addRow(row);
        }
        return cursor;
    }
}
