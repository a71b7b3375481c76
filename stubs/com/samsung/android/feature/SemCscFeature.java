// Stand-in for the maker's CSC (country/carrier) feature table; values live in a static map
// that the start and the tests fill with set(key, value).
package com.samsung.android.feature;

import java.util.HashMap;
import java.util.Map;

public class SemCscFeature {
    private static final SemCscFeature sInstance = new SemCscFeature();
    private static final Map<String, String> sFeatures = new HashMap<>();

    public static SemCscFeature getInstance() {
        return sInstance;
    }

    public static void set(String key, String value) {
        sFeatures.put(key, value);
    }

    public String getString(String key) {
        String value = sFeatures.get(key);
        return value != null ? value : "";
    }
}
