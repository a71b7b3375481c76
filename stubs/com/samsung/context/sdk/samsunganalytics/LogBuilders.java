// Stand-in for the analytics SDK's LogBuilders: builds an event log (a map of fields) and
// the set of setting-preference keys to register.
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogBuilders {
    public static final String KEY_SCREEN_VIEW = "screenView";
    public static final String KEY_EVENT_NAME = "eventName";
    public static final String KEY_EVENT_VALUE = "eventValue";

    public static class EventBuilder {
        private final Map<String, String> mLog = new HashMap<>();

        public EventBuilder setScreenView(String screenView) {
            mLog.put(KEY_SCREEN_VIEW, screenView);
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mLog.put(KEY_EVENT_NAME, eventName);
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            mLog.putAll(dimension);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            mLog.put(KEY_EVENT_VALUE, String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mLog);
        }
    }

    public static class SettingPrefBuilder {
        private final Map<String, Set<String>> mPrefs = new HashMap<>();

        public SettingPrefBuilder addKeys(String prefName, Set<String> keys) {
            mPrefs.computeIfAbsent(prefName, name -> new HashSet<>()).addAll(keys);
            return this;
        }

        public Map<String, Set<String>> build() {
            return new HashMap<>(mPrefs);
        }
    }
}
