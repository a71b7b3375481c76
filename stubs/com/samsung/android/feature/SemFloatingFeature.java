// Stand-in for the maker's floating (device) feature table; values live in a static map
// that the start and the tests fill with set(key, value).
package com.samsung.android.feature;

import java.util.HashMap;
import java.util.Map;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();
    private static final Map<String, String> sFeatures = new HashMap<>();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public static void set(String key, String value) {
        sFeatures.put(key, value);
    }

    public String getString(String key) {
        String value = sFeatures.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        String value = sFeatures.get(key);
        return value != null ? Boolean.parseBoolean(value) : def;
    }
}
