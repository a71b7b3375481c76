// Stand-in for the analytics SDK's entry point: keeps the configuration, the logs sent and the
// setting preferences registered, so they can be read back.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SamsungAnalytics {
    private static final SamsungAnalytics sInstance = new SamsungAnalytics();

    private volatile Configuration mConfiguration;
    private final List<Map<String, String>> mLogs = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> mSettingPrefs = new HashMap<>();

    public static void setConfiguration(Application application, Configuration configuration) {
        sInstance.mConfiguration = configuration;
    }

    public static SamsungAnalytics getInstance() {
        return sInstance;
    }

    public int sendLog(Map<String, String> log) {
        mLogs.add(log);
        return 0;
    }

    public synchronized void registerSettingPref(Map<String, Set<String>> prefs) {
        prefs.forEach((name, keys) -> mSettingPrefs.computeIfAbsent(name, n -> new HashSet<>()).addAll(keys));
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    /** The logs sent so far, oldest first; a test may clear it. */
    public List<Map<String, String>> getLogs() {
        return mLogs;
    }

    public synchronized Map<String, Set<String>> getSettingPrefs() {
        return new HashMap<>(mSettingPrefs);
    }
}
