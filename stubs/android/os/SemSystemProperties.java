// Stand-in for the maker's platform system properties (android.os.SemSystemProperties):
// values live in a static map that the start and the tests fill with set(key, value).
package android.os;

import java.util.HashMap;
import java.util.Map;

public class SemSystemProperties {
    private static final Map<String, String> sProperties = new HashMap<>();

    public static void set(String key, String value) {
        sProperties.put(key, value);
    }

    public static String get(String key, String def) {
        String value = sProperties.get(key);
        return value != null ? value : def;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
