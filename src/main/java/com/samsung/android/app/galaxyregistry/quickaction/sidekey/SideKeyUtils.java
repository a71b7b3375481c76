/*
 * Turns the stored power-key settings into the system key mapping. When the main switch is on, it
 * registers a customization for KEYCODE_POWER whose intent starts QuickActionTrampoline with the
 * stored action type and app component. When the switch is off, it removes this package's
 * customization for that key. Any failure is logged and swallowed, so callers go on uninterrupted.
 */
package com.samsung.android.app.galaxyregistry.quickaction.sidekey;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.quickaction.QuickActionTrampoline;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.view.SemWindowManager;

public class SideKeyUtils {
    static final String TAG = "SideKeyUtils";

    /**
     * Reads all values fresh from Repository, so callers must store their changes before calling
     * it.
     */
    public static void setSideKeyCustomizationInfo(Context context) {
        boolean isEnabled = Repository.getBoolean(context, Constants.SideKey.SIDE_KEY_MAIN_SWITCH, false);
        Log.i(TAG, "is enabled : " + isEnabled);
        try {
            if (isEnabled) {
                Intent intent = new Intent(context, QuickActionTrampoline.class);
                // The type defaults to OPTION_NONE and the component to an empty string when
                // nothing is stored, so both extras are always present.
                intent.putExtra(QuickActionTrampoline.EXTRA_TYPE, Repository.getString(context, Constants.SideKey.SIDE_KEY_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE));
                intent.putExtra(QuickActionTrampoline.EXTRA_COMPONENT_NAME, Repository.getString(context, Constants.SideKey.SIDE_KEY_OPEN_APP_COMPONENT, ""));

                // Registers the trampoline intent for key code 26 (power key)
                SemWindowManager.KeyCustomizationInfo info =
                        new SemWindowManager.KeyCustomizationInfo.Builder(4,
                                KeyEvent.KEYCODE_POWER, 3, intent, context.getPackageName()).build();
                SemWindowManager.getInstance().putKeyCustomizationInfo(info);
            } else {
                // The package name and the leading two arguments match those used when
                // registering, so this removes the entry that the branch above creates.
                SemWindowManager.getInstance().removeKeyCustomizationInfo(context.getPackageName(), 4, KeyEvent.KEYCODE_POWER);
            }
        } catch (Exception e) {
            Log.e(TAG, "custom button setting failed");
            Log.e(TAG, "keycode : 26, isEnabled : " + isEnabled + ", reason : " + e.getMessage());
        }
    }
}
