/*
 * Stores settings as key-value pairs, sending each read and write either through PolicySyncAdapter
 * or to one private SharedPreferences file. Every boolean, String and int put or get first asks
 * PolicySyncAdapter.isManagedByRemote about the key. A true answer sends the value to the adapter;
 * a false answer uses the local file. The check runs on each call, so a key's storage place is
 * decided per call, not once. Remote reads fall back to the caller's default when the returned
 * object is not of the requested type. Initializing and merging settings are passed straight to
 * the adapter.
 */
package com.samsung.android.app.galaxyregistry.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.galaxyregistry.policy.PolicySyncAdapter;

public class Repository {
    /**
     * Name of the local preferences file used by every local read and write and by clearAll.
     * getGlobalRepositoryName exposes it so other code can open the same file.
     */
    private static final String PREFS_GLOBAL_REPOSITORY = "global_repository";

    public static void putBoolean(Context context, String key, boolean value) {

        // A remote-managed key never reaches the local file, so writing it here leaves any older
        // local copy under that key untouched.
        if(PolicySyncAdapter.isManagedByRemote(key)) {
            PolicySyncAdapter.syncToRemote(context, key, value);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(key, value);
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // later get in this process sees the value, but a disk write failure is not reported
            // to the caller.
            editor.apply();
        }
    }

    public static void putString(Context context, String key, String value) {

        if(PolicySyncAdapter.isManagedByRemote(key)) {
            PolicySyncAdapter.syncToRemote(context, key, value);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void putInt(Context context, String key, int value) {

        if(PolicySyncAdapter.isManagedByRemote(key)) {
            PolicySyncAdapter.syncToRemote(context, key, value);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {

        if(PolicySyncAdapter.isManagedByRemote(key)) {
            // The adapter returns an untyped Object; null or any non-Boolean fails the instanceof
            // test, so for example a remote String "true" read through getBoolean yields
            // defaultValue.
            Object object = PolicySyncAdapter.syncFromRemote(context, key);
            if (object instanceof Boolean) {
                return (boolean) object;
            } else {
                return defaultValue;
            }
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            // SharedPreferences throws ClassCastException if this key was stored locally with
            // another type, rather than returning defaultValue.
            return prefs.getBoolean(key, defaultValue);
        }

    }

    public static String getString(Context context, String key, String defaultValue) {

        if(PolicySyncAdapter.isManagedByRemote(key)) {
            Object object = PolicySyncAdapter.syncFromRemote(context, key);
            if (object instanceof String) {
                return (String) object;
            } else {
                return defaultValue;
            }
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            // Returns null when the key is absent and the caller passed null as the default.
            return prefs.getString(key, defaultValue);
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {

        if(PolicySyncAdapter.isManagedByRemote(key)) {
            Object object = PolicySyncAdapter.syncFromRemote(context, key);
            if (object instanceof Integer) {
                // Unboxing is safe here because the instanceof check has already excluded null.
                return (int) object;
            } else {
                return defaultValue;
            }
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

            return prefs.getInt(key, defaultValue);
        }

    }

    /**
     * Wipes only the local file and does not consult isManagedByRemote, so values held through
     * PolicySyncAdapter are not cleared.
     */
    public static void clearAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_GLOBAL_REPOSITORY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();
        editor.apply();
    }

    public static void initializeSettings(Context context, String key){
        PolicySyncAdapter.initializeSettings(context, key);
    }

    /**
     * The adapter's boolean result is passed back unchanged.
     */
    public static boolean compareAndMergeSettings(Context context, String key){
       return PolicySyncAdapter.compareAndMergeSettings(context, key);
    }

    public static String getGlobalRepositoryName(){
        return PREFS_GLOBAL_REPOSITORY;
    }
}
