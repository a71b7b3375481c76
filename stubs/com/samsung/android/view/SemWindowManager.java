// Stand-in for the maker's window manager: keeps key customizations by package and key, and lets
// the start and the tests press a key (pressKey), which sends each registered intent its own way.
package com.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SemWindowManager {
    private static final String TAG = "SemWindowManager";
    private static final SemWindowManager sInstance = new SemWindowManager();

    /** Whether the device is folded; a test sets it. */
    public static boolean sFolded = false;

    private final Map<String, KeyCustomizationInfo> mInfos = new LinkedHashMap<>();

    public static SemWindowManager getInstance() {
        return sInstance;
    }

    public boolean isFolded() {
        return sFolded;
    }

    public void putKeyCustomizationInfo(KeyCustomizationInfo info) {
        mInfos.put(key(info.ownerPackage, info.press, info.keyCode), info);
    }

    public void removeKeyCustomizationInfo(String ownerPackage, int press, int keyCode) {
        mInfos.remove(key(ownerPackage, press, keyCode));
    }

    public KeyCustomizationInfo getKeyCustomizationInfo(String ownerPackage, int press, int keyCode) {
        return mInfos.get(key(ownerPackage, press, keyCode));
    }

    /** Presses keyCode: every registration for it sends its intent. Returns false if none is registered. */
    public boolean pressKey(Context context, int keyCode) {
        boolean sent = false;
        for (KeyCustomizationInfo info : mInfos.values()) {
            if (info.keyCode != keyCode) {
                continue;
            }
            Intent intent = new Intent(info.intent);
            switch (info.action) {
                case KeyCustomizationInfo.ACTION_START_ACTIVITY:
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case KeyCustomizationInfo.ACTION_START_SERVICE:
                    context.startService(intent);
                    break;
                case KeyCustomizationInfo.ACTION_START_FOREGROUND_SERVICE:
                    context.startForegroundService(intent);
                    break;
                case KeyCustomizationInfo.ACTION_SEND_BROADCAST:
                    context.sendBroadcast(intent);
                    break;
                default:
                    Log.w(TAG, "unknown action " + info.action + " of " + info.ownerPackage);
                    continue;
            }
            sent = true;
        }
        return sent;
    }

    private static String key(String ownerPackage, int press, int keyCode) {
        return ownerPackage + "/" + press + "/" + keyCode;
    }

    public static class KeyCustomizationInfo {
        public static final int ACTION_START_ACTIVITY = 1;
        public static final int ACTION_START_SERVICE = 2;
        public static final int ACTION_START_FOREGROUND_SERVICE = 3;
        public static final int ACTION_SEND_BROADCAST = 4;

        public final int press;
        public final int keyCode;
        public final int action;
        public final Intent intent;
        public final String ownerPackage;

        private KeyCustomizationInfo(Builder builder) {
            press = builder.mPress;
            keyCode = builder.mKeyCode;
            action = builder.mAction;
            intent = builder.mIntent;
            ownerPackage = builder.mOwnerPackage;
        }

        public static class Builder {
            private final int mPress;
            private final int mKeyCode;
            private final int mAction;
            private final Intent mIntent;
            private final String mOwnerPackage;

            public Builder(int press, int keyCode, int action, Intent intent, String ownerPackage) {
                mPress = press;
                mKeyCode = keyCode;
                mAction = action;
                mIntent = intent;
                mOwnerPackage = ownerPackage;
            }

            public KeyCustomizationInfo build() {
                return new KeyCustomizationInfo(this);
            }
        }
    }
}
