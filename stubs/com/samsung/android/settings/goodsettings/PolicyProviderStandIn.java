// Stand-in for the Settings app's and the search service's policy providers (one class registered
// for both authorities): keeps the policy values it is sent and the Settings top-level menu list.
package com.samsung.android.settings.goodsettings;

import android.os.Bundle;

import com.samsung.android.compat.CallProviderStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PolicyProviderStandIn extends CallProviderStandIn {
    public static final String KEY_TOP_LEVEL = "home_configuration_top_level_preferences";

    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_VALUE = "value";
    private static final String ICON_PREFIX = "com.android.settings:drawable/";

    /** The Settings app's top-level menus in their default order: key, title, icon; null is a category. */
    private static final String[][] DEFAULT_MENUS = {
            {"top_level_connections", "Connections", "ic_settings_wireless"},
            {"top_level_connected_devices", "Connected devices", "ic_settings_connected_devices"},
            null,
            {"top_level_sounds", "Sounds and vibration", "ic_settings_sound"},
            {"top_level_notifications", "Notifications", "ic_settings_notifications"},
            {"top_level_display", "Display", "ic_settings_display"},
            null,
            {"top_level_security_and_privacy", "Security and privacy", "ic_settings_security"},
            {"top_level_location", "Location", "ic_settings_location"},
            null,
            {"top_level_apps", "Apps", "ic_settings_applications"},
            {"top_level_battery", "Battery", "ic_settings_battery"},
            {"top_level_about_phone", "About phone", "ic_settings_about"},
    };

    private final Map<String, Object> mDefaults = new HashMap<>();
    private final Map<String, Object> mValues = new HashMap<>();

    @Override
    public boolean onCreate() {
        mDefaults.put("home_configuration_is_enabled", true);
        mDefaults.put("show_samsung_account_nick_name", false);
        mDefaults.put("hide_samsung_account_email", false);
        mDefaults.put(KEY_TOP_LEVEL, defaultMenus().toString());
        mDefaults.put("search_wizard_display_order", "menu_order");
        mDefaults.put("search_wizard_create_shortcut", false);
        mDefaults.put("search_wizard_hide_tag_suggestion", false);
        mValues.putAll(mDefaults);
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        String key = extras != null ? extras.getString(EXTRA_KEY) : null;
        if (key == null) {
            return null;
        }
        Bundle out = new Bundle();
        switch (method) {
            case "getPolicy":
                putValue(out, mValues.get(key));
                break;
            case "setPolicy":
                mValues.put(key, extras.get(EXTRA_VALUE));
                break;
            case "initialize":
                mValues.put(key, mDefaults.get(key));
                break;
            case "compareAndMerge":
                out.putBoolean(EXTRA_VALUE, KEY_TOP_LEVEL.equals(key) && mergeTopLevel());
                break;
            default:
                return null;
        }
        return out;
    }

    private static void putValue(Bundle out, Object value) {
        if (value instanceof Boolean) {
            out.putBoolean(EXTRA_VALUE, (Boolean) value);
        } else if (value instanceof Integer) {
            out.putInt(EXTRA_VALUE, (Integer) value);
        } else if (value != null) {
            out.putString(EXTRA_VALUE, value.toString());
        }
    }

    private static JSONArray defaultMenus() {
        JSONArray menus = new JSONArray();
        try {
            for (int i = 0; i < DEFAULT_MENUS.length; i++) {
                JSONObject item = new JSONObject().put("order", i);
                if (DEFAULT_MENUS[i] == null) {
                    item.put("type", "category").put("isVisible", false);
                } else {
                    item.put("key", DEFAULT_MENUS[i][0]).put("title", DEFAULT_MENUS[i][1])
                            .put("type", "menu").put("icon", ICON_PREFIX + DEFAULT_MENUS[i][2])
                            .put("isVisible", true);
                }
                menus.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return menus;
    }

    /**
     * Drops stored menus that Settings doesn't have or that repeat (and the categories left leading, trailing or
     * doubled), appends default menus the stored list lacks, and stores the result if it changed.
     * A stored value that isn't a menu list is replaced by the default list.
     */
    private boolean mergeTopLevel() {
        List<JSONObject> stored = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(String.valueOf(mValues.get(KEY_TOP_LEVEL)));
            for (int i = 0; i < array.length(); i++) {
                stored.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            mValues.put(KEY_TOP_LEVEL, mDefaults.get(KEY_TOP_LEVEL));
            return true;
        }
        stored.sort(Comparator.comparingInt(item -> item.optInt("order")));

        Set<String> defaultKeys = new HashSet<>();
        for (String[] menu : DEFAULT_MENUS) {
            if (menu != null) {
                defaultKeys.add(menu[0]);
            }
        }
        List<JSONObject> merged = new ArrayList<>();
        Set<String> storedKeys = new HashSet<>();
        boolean changed = false;
        for (JSONObject item : stored) {
            boolean category = "category".equals(item.optString("type"));
            boolean afterCategory = merged.isEmpty()
                    || "category".equals(merged.get(merged.size() - 1).optString("type"));
            String key = item.optString("key");
            if (category ? afterCategory : !defaultKeys.contains(key) || storedKeys.contains(key)) {
                changed = true;
            } else {
                merged.add(item);
                storedKeys.add(key);
            }
        }
        while (!merged.isEmpty() && "category".equals(merged.get(merged.size() - 1).optString("type"))) {
            merged.remove(merged.size() - 1);
            changed = true;
        }
        JSONArray defaults = defaultMenus();
        for (int i = 0; i < defaults.length(); i++) {
            JSONObject item = defaults.optJSONObject(i);
            if (item.has("key") && !storedKeys.contains(item.optString("key"))) {
                merged.add(item);
                changed = true;
            }
        }
        if (changed) {
            JSONArray result = new JSONArray();
            for (int i = 0; i < merged.size(); i++) {
                try {
                    result.put(merged.get(i).put("order", i));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            mValues.put(KEY_TOP_LEVEL, result.toString());
        }
        return changed;
    }
}
