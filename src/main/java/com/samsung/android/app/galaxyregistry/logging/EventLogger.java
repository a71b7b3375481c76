/*
 * Sends analytics events and registers a periodic settings snapshot with SamsungAnalytics. The
 * insertEventLog overloads build an event from a screen ID, an event ID, an optional detail and an
 * optional value; they always write to logcat but send only when Rune.SUPPORT_SA_LOGGING is set.
 * registerSettingsPrefs copies selected Repository values into the global SharedPreferences file
 * and registers that file's keys. It runs only when needToSendStatusLogging allows, which uses a
 * timestamp in the "prefs_logging" file to permit at most one registration per seven days.
 */
package com.samsung.android.app.galaxyregistry.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.Rune;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EventLogger {
    private static final String TAG = "EventLogger";
    /**
     * Event IDs share the leading digits of their screen ID, for example screen 1200 with events
     * 1201 to 1205.
     */
    public static final String SCREEN_ID_MAIN = "1000";

    public static final String EVENT_ID_MENU_HOME_WIZARD = "1001";
    public static final String EVENT_ID_MENU_HISTORY_MONITOR = "1002";
    public static final String EVENT_ID_MENU_SEARCH_OPTIONS = "1003";
    public static final String EVENT_ID_MENU_FORCE_TOUCH = "1004";
    public static final String EVENT_ID_MENU_BACK_TAP = "1005";
    public static final String EVENT_ID_MENU_SIDE_KEY = "1006";
    public static final String EVENT_ID_MENU_OPTIONS_ABOUT = "1007";

    public static final String SCREEN_ID_HOME_WIZARD_MAIN = "1100";

    public static final String EVENT_ID_MENU_CONFIGURATION = "1101";
    public static final String EVENT_ID_MENU_ACCOUNT_NAME = "1102";
    public static final String EVENT_ID_MENU_HIDE_EMAIL_ADDRESS = "1103";

    public static final String SCREEN_ID_HOME_CONFIGURATION = "1200";

    public static final String EVENT_ID_BUTTON_APPLY = "1201";
    public static final String EVENT_ID_OPTIONS_RESTORE = "1202";

    public static final String EVENT_ID_POPUP_CREATE_GROUP = "1203";
    public static final String EVENT_ID_POPUP_MERGE_TO_ABOVE = "1204";
    public static final String EVENT_ID_POPUP_MERGE_TO_BELOW = "1205";

    public static final String SCREEN_ID_SEARCH_OPTIONS_MAIN = "1500";

    public static final String EVENT_ID_MENU_DISPLAY_ORDER = "1501";
    public static final String EVENT_ID_MENU_CREATE_SHORTCUT = "1502";
    public static final String EVENT_ID_MENU_HIDE_TAGS = "1504";

    public static final String SCREEN_ID_HISTORY_MONITOR_MAIN = "1300";

    public static final String EVENT_ID_MENU_HISTORY_MONITOR_MAIN_SWITCH = "1301";

    public static final String SCREEN_ID_ABOUT = "9000";

    public static final String SCREEN_ID_FORCE_TOUCH_MAIN = "1600";

    public static final String EVENT_ID_MENU_FORCE_TOUCH_MAIN_SWITCH = "1601";
    public static final String EVENT_ID_MENU_FORCE_TOUCH_VI_EFFECT_SWITCH = "1602";
    public static final String EVENT_ID_MENU_FORCE_TOUCH_TOUCH_INTENSITY = "1603";
    public static final String EVENT_ID_FORCE_TOUCH_ACTION_TYPE = "1604";

    public static final String SCREEN_ID_BACK_TAP_MAIN = "1700";

    public static final String EVENT_ID_MENU_BACK_TAP_MAIN_SWITCH = "1701";
    public static final String EVENT_ID_MENU_BACK_TAP_SHOW_TOAST_SWITCH = "1702";
    public static final String EVENT_ID_MENU_BACK_TAP_DOUBLE_TAP = "1703";
    public static final String EVENT_ID_BACK_TAP_DOUBLE_TAP_ACTION_TYPE = "1704";
    public static final String EVENT_ID_MENU_BACK_TAP_TRIPLE_TAP = "1705";
    public static final String EVENT_ID_BACK_TAP_TRIPLE_TAP_ACTION_TYPE = "1706";
    public static final String EVENT_ID_MENU_BACK_TAP_GATES = "1707";

    public static final String SCREEN_ID_BACK_TAP_GATES = "1750";

    public static final String EVENT_ID_MENU_BACK_TAP_GATES_POWER_SAVING_SWITCH = "1751";
    public static final String EVENT_ID_MENU_BACK_TAP_GATES_LOW_BATTERY_SWITCH = "1752";

    public static final String SCREEN_ID_SIDE_KEY_LONG_PRESS_MAIN = "1800";

    public static final String EVENT_ID_MENU_SIDE_KEY_LONG_PRESS_MAIN_SWITCH = "1801";
    public static final String EVENT_ID_SIDE_KEY_LONG_PRESS_ACTION_TYPE = "1802";

    public static final String SCREEN_ID_HISTORY_DETAILS = "1400";

    public static final String EVENT_ID_MENU_HISTORY_DETAILS_GO_TO_MENU = "1401";
    public static final String EVENT_ID_MENU_HISTORY_DETAILS_SUBSCRIBE = "1402";

    /**
     * The perform-action group uses five-digit IDs, with events 10001 to 10004 under screen 10000.
     */
    public static final String SCREEN_ID_PERFORM_ACTION = "10000";
    public static final String EVENT_ID_PERFORM_ACTION_FORCE_TOUCH = "10001";
    public static final String EVENT_ID_PERFORM_ACTION_BACK_TAP_DOUBLE = "10002";
    public static final String EVENT_ID_PERFORM_ACTION_BACK_TAP_TRIPLE = "10003";
    public static final String EVENT_ID_PERFORM_ACTION_SIDE_KEY = "10004";


    /**
     * Each null argument is left out of the event; the detail is sent as a dimension under the key
     * "det". The logcat line is written even when sending is disabled.
     */
    public static void insertEventLog(String screId, String evtId, String det, @Nullable Integer eventValue) {
        Log.i(TAG, "insertEventLog... screenID:" + screId + ", eventID:" + evtId + ", detail:" + det + ", value:" + eventValue);
        LogBuilders.EventBuilder builder = new LogBuilders.EventBuilder();
        if (screId != null) {
            builder.setScreenView(screId);
        }

        if (evtId != null) {
            builder.setEventName(evtId);
        }

        if (det != null) {
            Map<String, String> map = new HashMap<>();
            map.put("det", det);
            builder.setDimension(map);
        }

        if (eventValue != null) {
            builder.setEventValue(eventValue);
        }

        // The event is built on every call but sent only when this flag is set.
        if (Rune.SUPPORT_SA_LOGGING) {
            SamsungAnalytics.getInstance().sendLog(builder.build());
        }
    }

    public static void insertEventLog(String screId, String evtId, String det) {
        // Shorthand for an event with a detail and no value.
        insertEventLog(screId, evtId, det, null);
    }

    public static void insertEventLog(String screId, String evtId) {
        // Shorthand for an event with neither a detail nor a value.
        insertEventLog(screId, evtId, null, null);
    }

    public static void registerSettingsPrefs(Context context) {
        if (needToSendStatusLogging(context)) {
            try {
                String globalRepository = Repository.getGlobalRepositoryName();
                // The snapshot is written into the global repository file so its keys can be
                // registered under that file's name.
                SharedPreferences prefs = context.getSharedPreferences(globalRepository,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Each value is read from Repository with a default: false for the booleans except
                // the main switch, which defaults to true, and an empty string for the two string
                // settings.
                editor.putBoolean(Constants.Policy.SEARCH_WIZARD_CREATE_SHORTCUT, Repository.getBoolean(context, Constants.Policy.SEARCH_WIZARD_CREATE_SHORTCUT, false));
                editor.putBoolean(Constants.Policy.SEARCH_WIZARD_HIDE_TAG_SUGGESTION, Repository.getBoolean(context, Constants.Policy.SEARCH_WIZARD_HIDE_TAG_SUGGESTION, false));
                editor.putBoolean(Constants.Policy.HOME_WIZARD_ACCOUNT_HIDE_EMAIL, Repository.getBoolean(context, Constants.Policy.HOME_WIZARD_ACCOUNT_HIDE_EMAIL, false));
                editor.putBoolean(Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, Repository.getBoolean(context, Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, false));
                editor.putBoolean(Constants.Policy.HOME_WIZARD_MAIN_SWITCH, Repository.getBoolean(context, Constants.Policy.HOME_WIZARD_MAIN_SWITCH, true));
                editor.putString(Constants.Policy.SEARCH_WIZARD_DISPLAY_ORDER, Repository.getString(context, Constants.Policy.SEARCH_WIZARD_DISPLAY_ORDER, ""));
                editor.putString(Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO, Repository.getString(context, Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO, ""));
                // commit writes synchronously, so the values are on disk before the keys are
                // registered.
                editor.commit();

                LogBuilders.SettingPrefBuilder builder = new LogBuilders.SettingPrefBuilder();
                // Registers every key in the file, including any that were already there, not only
                // the seven written above.
                builder.addKeys(globalRepository, prefs.getAll().keySet());
                SamsungAnalytics.getInstance().registerSettingPref(builder.build());
            } catch (Exception e) {
                // Any failure is logged and swallowed; the weekly timestamp has already been
                // advanced, so the next attempt waits another seven days.
                Log.e(TAG, "unexpected : " + e.getMessage());
            }
        }
    }

    private static boolean needToSendStatusLogging(Context context) {
        boolean needToSend = false;

        SharedPreferences loggingPrefs = context.getSharedPreferences("prefs_logging",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loggingPrefs.edit();

        // A value of -1 means no registration has been recorded yet.
        long lastSendTimeStamp = loggingPrefs.getLong("prefs_logging", -1);
        long currentTimeStamp = System.currentTimeMillis();

        // On the first run the current time is stored, but the local value stays -1, so the
        // difference is current time plus one, which is far above seven days and the method
        // returns true.
        if (lastSendTimeStamp == -1) {
            editor.putLong("prefs_logging", currentTimeStamp).apply();
        }

        long diffTimeStamp = currentTimeStamp - lastSendTimeStamp;
        // send at most once a week

        if ((diffTimeStamp > TimeUnit.DAYS.toMillis(7))) {
            // apply writes asynchronously, so the new timestamp reaches memory right away and disk
            // later.
            editor.putLong("prefs_logging", currentTimeStamp).apply();
            needToSend = true;
        }
        return needToSend;
    }
}
