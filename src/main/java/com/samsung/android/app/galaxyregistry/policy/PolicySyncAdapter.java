/*
 * Forwards selected policy keys to one of two remote content providers through
 * ContentProviderClient.call. A static table maps each remotely managed key to its provider URI.
 * isManagedByRemote checks that table, syncFromRemote reads a value with getPolicy, and the
 * syncToRemote overloads write one by putting the key, a type name and a typed value into a
 * Bundle. initializeSettings and compareAndMergeSettings always call URI_SETTINGS and pass their
 * argument under the same key extra. Each call acquires its own client and closes it afterwards,
 * and a RemoteException from the provider is logged and turned into null, false or no effect.
 */
package com.samsung.android.app.galaxyregistry.policy;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Some policies defined here can also be set in other areas.
 * To make that possible, those policies are synced with a remote provider.
 */
public class PolicySyncAdapter {

    private static final String TAG = "PolicySyncAdapter";

    /**
     * Bundle extra names shared by every call: the key names the policy, the type tells the
     * provider how to read the value, and the value is also where replies are read from.
     */
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_VALUE = "value";

    /* call method */
    private static final String METHOD_SET_POLICY = "setPolicy";
    private static final String METHOD_GET_POLICY = "getPolicy";
    private static final String METHOD_INITIALIZE = "initialize";
    private static final String METHOD_COMPARE_AND_MERGE = "compareAndMerge";

    /*
     * PLEASE NOTE.
     * Every URI should be URI_SETTINGS or URI_SETTINGS_INTELLIGENCE !!!!!!!
     */
    public static final Uri URI_SETTINGS =
            Uri.parse("content://com.samsung.android.settings.goodsettings.GoodSettingsProvider");
    public static final Uri URI_SETTINGS_INTELLIGENCE =
            Uri.parse("content://com.samsung.android.settings.intelligence.goodsettings.GoodSettingsProvider");

    /**
     * Maps each remotely managed key to the provider that owns it; a key absent here makes
     * syncFromRemote return null and syncToRemote skip the provider call.
     */
    private static final Map<String, Uri> mRemoteKeyMap;

    static {
        mRemoteKeyMap = new HashMap<>();
        mRemoteKeyMap.put(Constants.Policy.SEARCH_WIZARD_CREATE_SHORTCUT, URI_SETTINGS_INTELLIGENCE);
        mRemoteKeyMap.put(Constants.Policy.SEARCH_WIZARD_DISPLAY_ORDER, URI_SETTINGS_INTELLIGENCE);
        mRemoteKeyMap.put(Constants.Policy.SEARCH_WIZARD_HIDE_TAG_SUGGESTION, URI_SETTINGS_INTELLIGENCE);
        mRemoteKeyMap.put(Constants.Policy.HOME_WIZARD_ACCOUNT_HIDE_EMAIL, URI_SETTINGS);
        mRemoteKeyMap.put(Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, URI_SETTINGS);
        mRemoteKeyMap.put(Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO, URI_SETTINGS);
        mRemoteKeyMap.put(Constants.Policy.HOME_WIZARD_MAIN_SWITCH, URI_SETTINGS);
    }

    public static boolean isManagedByRemote(String key) {
        return mRemoteKeyMap.containsKey(key);
    }

    /**
     * Returns the raw object stored under the value extra of the getPolicy reply, so the caller
     * gets whatever type the provider put there. Returns null when the key is unmapped, the client
     * can't be acquired, the call throws RemoteException, or the reply is null or lacks the value.
     */
    public static Object syncFromRemote(Context context, String key) {
       final Bundle arg = new Bundle();
       arg.putString(EXTRA_KEY, key);

       final Uri uri = mRemoteKeyMap.getOrDefault(key, null);
       if (uri == null) {
           Log.i(TAG, "uri is null, key : " + key);
           return null;
       }

       Bundle result = null;
       // A null client is allowed here, because try-with-resources skips close for a null resource
       // and the call is then simply not made, leaving result null.
       try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri)) {
           if (client != null) {
               result = client.call(METHOD_GET_POLICY, null, arg);
           }
       } catch (RemoteException e) {
           Log.e(TAG, "uri : " + uri + ", " + e.getMessage());
       }

       if (result == null) {
           Log.e(TAG, "failed to get policy from remote provider : " + uri);
           return null;
       }

       if (!result.containsKey(EXTRA_VALUE)) {
           Log.e(TAG, "required value is not contained in result bundle : " + uri);
           return null;
       }

       return result.get(EXTRA_VALUE);
   }

    public static void syncToRemote(Context context, String key, boolean value) {
        syncToRemote(context, key,
                Boolean.class.getSimpleName(),
                String.valueOf(value));
    }

    public static void syncToRemote(Context context, String key, String value) {
        syncToRemote(context, key,
                String.class.getSimpleName(),
                value);
    }

    public static void syncToRemote(Context context, String key, int value) {
        syncToRemote(context, key,
                Integer.class.getSimpleName(),
                String.valueOf(value));
    }

    /**
     * Encodes the value from its string form by type name, ignoring case: type "Boolean" with
     * "true" stores putBoolean(true), "integer" with "42" stores putInt(42), and any other type
     * name stores the string. The typed overloads above pass the simple class name so they land in
     * the matching branch.
     */
    public static void syncToRemote(Context context, String key, String type, String value) {
        final Uri uri = mRemoteKeyMap.getOrDefault(key, null);

        final Bundle arg = new Bundle();
        arg.putString(EXTRA_KEY, key);
        arg.putString(EXTRA_TYPE, type);
        if (Boolean.class.getSimpleName().equalsIgnoreCase(type)) {
            arg.putBoolean(EXTRA_VALUE, Boolean.parseBoolean(value));
        } else if (Integer.class.getSimpleName().equalsIgnoreCase(type)) {
            // A non-numeric value makes parseInt throw NumberFormatException, which is not caught
            // here and reaches the caller.
            arg.putInt(EXTRA_VALUE, Integer.parseInt(value));
        } else { // string
            arg.putString(EXTRA_VALUE, String.valueOf(value));
        }

        // The Bundle is built before this check, but the provider is contacted only for mapped
        // keys; an unmapped key or an unavailable client returns without any log.
        if (uri != null) {
            ContentProviderClient client =
                    context.getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                try {
                    client.call(METHOD_SET_POLICY, null, arg);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    // Closing in finally releases the client whether or not call throws.
                    client.close();
                }
            }
        }
    }

    /**
     * Asks the settings provider to run its initialize method with the given string under the key
     * extra; no reply is read, a null client skips the call, and RemoteException or
     * NullPointerException is only logged.
     */
    public static void initializeSettings(Context context, String reserved) {
        try (ContentProviderClient client =
                     context.getContentResolver().acquireContentProviderClient(URI_SETTINGS)) {

            if (client != null) {
                Bundle arg = new Bundle();
                arg.putString(EXTRA_KEY, reserved);
                client.call(METHOD_INITIALIZE, null, arg);
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the boolean the provider puts under the value extra of its compareAndMerge reply,
     * and false when the client is null, the reply is null or lacks the value, or the call throws
     * RemoteException or NullPointerException.
     */
    public static boolean compareAndMergeSettings(Context context, String reserved) {
        try (ContentProviderClient client =
                     context.getContentResolver().acquireContentProviderClient(URI_SETTINGS)) {

            if (client != null) {
                Bundle arg = new Bundle();
                arg.putString(EXTRA_KEY, reserved);

                Bundle result = client.call(METHOD_COMPARE_AND_MERGE, null, arg);
                if (result != null && result.containsKey(EXTRA_VALUE)) {
                    return result.getBoolean(EXTRA_VALUE);
                }
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }
}
