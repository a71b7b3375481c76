/*
 * Caches settings-search entries read from a content provider, keyed by reference key, and ties
 * the cache to the default locale. getAllMenuInfoList is the entry point: a locale change requests
 * reindexing and clears the cache, an empty cache is filled by loadFromRemote, and a result that
 * is still empty requests reindexing again so a later call can retry. loadFromRemote first polls
 * until indexing is no longer reported in progress and then reads every row. All call-method
 * traffic goes through performProviderCall, which returns null on any failure. The returned map is
 * the cache itself, so callers see later clears and refills.
 */
package com.samsung.android.app.galaxyregistry.feature.menuinfo;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MenuInfoProvider {

    private static final String TAG = "MenuInfoProvider";
    public static final String METHOD_REQUEST_INDEXING = "startIndexing";
    private static final String METHOD_INDEXING_PROGRESS = "isIndexingInProgress";
    private static final String AUTHORITY = "com.samsung.android.settings.intelligence.search.provider.SettingSearchProvider";
    /**
     * The row query and both call methods target this single URI.
     */
    private static final Uri uri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .path("search")
            .build();

    private Map<String, MenuInfo> mMenuInfoMap = new HashMap<>();
    /**
     * Captured at construction, so the first load reindexes only if the default locale changed
     * after this object was built.
     */
    private String mLocale = Locale.getDefault().toString();

    public Map<String, MenuInfo> getAllMenuInfoList(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // isLocaleChanged also stores the new locale, so each change triggers one reindex, not one
        // per call.
        if (isLocaleChanged(Locale.getDefault().toString())) {
            requestIndexing(resolver);
            mMenuInfoMap.clear();
        }
        if (mMenuInfoMap.isEmpty()) {
            // A filled cache is reused until the next locale change, even if the provider's index
            // has changed meanwhile.
            mMenuInfoMap.putAll(loadFromRemote(resolver));
        }
        if (mMenuInfoMap.isEmpty()) {
            // The cache stays empty here, so the next call loads from the provider again.
            requestIndexing(resolver);
        }
        return mMenuInfoMap;
    }

    private Map<String, MenuInfo> loadFromRemote(ContentResolver resolver) {
        Log.d(TAG, "load menu info from search databases");

        // Can block the calling thread for about ten seconds (100 polls of 100 ms) plus call time;
        // its result is ignored, so loading proceeds even when indexing is unfinished.
        verifyIndexing(resolver);

        Map<String, MenuInfo> map = new HashMap<>();
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            // Rows added before an exception remain in the returned map.
            try (Cursor cursor = client.query(uri, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int iKey = cursor.getColumnIndex("data_key_reference");
                        int iTitle = cursor.getColumnIndex("data_title");
                        int iBreadcrumb = cursor.getColumnIndex("data_breadcrumb");
                        int iPackage = cursor.getColumnIndex("package");
                        int iPayload = cursor.getColumnIndex("payload");

                        String key = cursor.getString(iKey);
                        String title = cursor.getString(iTitle);
                        String breadcrumb = cursor.getString(iBreadcrumb);
                        String packageName = cursor.getString(iPackage);
                        byte[] payload = cursor.getBlob(iPayload);

                        // The first row for a key wins; if two rows share the key "wifi", only the
                        // first row's title and payload are kept.
                        if (!map.containsKey(key)) {
                            MenuInfo menuInfo = new MenuInfo(key, title, breadcrumb, packageName, payload);
                            map.put(key, menuInfo);
                        }

                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                client.close();
            }
        }

        Log.d(TAG, "total " + map.size() + " items are loaded");
        return map;
    }

    private void requestIndexing(ContentResolver resolver) {
        Log.d(TAG, "force request a start indexing");
        performProviderCall(resolver, METHOD_REQUEST_INDEXING);
    }

    private boolean verifyIndexing(ContentResolver resolver) {
        final long startTime = System.currentTimeMillis();
        // poll up to 100 times, 100ms apart, until indexing has finished
        for (int index = 0; index < 100; index++) {
            if (!isIndexingProgress(resolver)) {
                Log.i(TAG, "verifyIndexing() Indexing is complete. "+(System.currentTimeMillis() - startTime)+"ms");
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e(TAG, "verifyIndexing() " + e);
            }
        }
        Log.i(TAG, "verifyIndexing() Indexing is N!O!T! complete");
        return false;
    }

    private boolean isIndexingProgress(ContentResolver resolver) {
        Bundle result = performProviderCall(resolver, METHOD_INDEXING_PROGRESS);
        // The provider reports the flag under the same key as the method name; a null reply counts
        // as not in progress, so a failing provider ends the polling at once.
        return result != null && result.getBoolean(METHOD_INDEXING_PROGRESS, false);
    }

    private Bundle performProviderCall(ContentResolver resolver, String method) {
        Bundle result = null;
        try (ContentProviderClient indexClient =
                     resolver.acquireUnstableContentProviderClient(uri)) {
            if (indexClient != null) {
                result = indexClient.call(method, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "performProviderCall() " + method + " / Exception : " + e.getMessage());
        }

        if (result == null) {
            Log.w(TAG, "performProviderCall() result is null");
        }

        return result;
    }

    public String getLocale() {
        return mLocale;
    }

    public boolean isLocaleChanged(String locale) {
        // Compares Locale.toString forms such as "en_US"; a null argument throws.
        boolean changed = !locale.equals(mLocale);

        if (changed) {
            Log.i(TAG, "isLocaleChanged() currentLocale : "+locale+" / prevLocale : "+mLocale);
            mLocale = locale;
        }

        return changed;
    }
}
