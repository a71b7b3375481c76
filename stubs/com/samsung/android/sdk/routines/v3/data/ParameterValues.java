// Stand-in for the routines SDK's ParameterValues: the named values of a routine action.
package com.samsung.android.sdk.routines.v3.data;

import java.util.HashMap;
import java.util.Map;

public class ParameterValues {
    private final Map<String, Object> mValues = new HashMap<>();

    public static ParameterValues newInstance() {
        return new ParameterValues();
    }

    public ParameterValues put(String key, boolean value) {
        mValues.put(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
