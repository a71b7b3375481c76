/*
 * Holds one settings-search entry read from the search database: key, title, breadcrumb, package
 * and a marshalled payload. getIntent unmarshals the payload through SearchIntentPayload and, when
 * that yields an intent, wraps it in an intent for a device-search trampoline component chosen by
 * SDK level.
 */
package com.samsung.android.app.galaxyregistry.feature.menuinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class MenuInfo {
    private static final String SEARCH_ACTION = "com.samsung.android.action.DEVICE_SEARCH_TRAMPOLINE";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS = "com.samsung.android.settings.search.devicesearch.DeviceSearchTrampoline";
    private static final String SEARCH_PACKAGE = "com.android.settings.intelligence";
    private static final String SEARCH_CLASS = "com.samsung.android.settings.intelligence.search.DeviceSearchTrampoline";

    private String mKey;
    private String mTitle;
    private String mBreadcrumb;
    private String mPackage;
    /**
     * Raw parcel bytes; they are unmarshalled again on every getIntent call, not cached.
     */
    private byte[] mPayload;

    public MenuInfo(String key, String title, String breadcrumb, String packageName, byte[] payload) {
        mKey = key;
        mTitle = title;
        mBreadcrumb = breadcrumb;
        mPackage = packageName;
        mPayload = payload;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBreadcrumb() {
        return mBreadcrumb;
    }

    public String getPackageName() {
        return mPackage;
    }

    public Intent getIntent() {

        // A null payload or a BadParcelableException gives null here, while any other exception
        // from unmarshalling propagates out of getIntent.
        SearchIntentPayload payload = SearchIntentPayload.getUnmarshalledPayload(mPayload);
        Intent directIntent = payload != null ? payload.getIntent() : null;

        if (directIntent != null) {
            // execute applications via DeviceSearchTrampoline
            Intent intent = new Intent(SEARCH_ACTION);
            intent.setComponent(getComponentName());
            intent.putExtra(Intent.EXTRA_INTENT, directIntent);
            return intent;
        }

        // Callers get null when the payload holds no intent and must handle it.
        return null;
    }

    private ComponentName getComponentName() {
        // The test is strictly above TIRAMISU, so SDK 33 and lower use the search package
        // trampoline and SDK 34 and up use the settings one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            return new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS);
        }
        return new ComponentName(SEARCH_PACKAGE, SEARCH_CLASS);
    }
}
