// Stand-in for the maker's executable manager ("execute" system service): hands shortcut queries
// and starts on to Android's LauncherApps. The start and the tests register it as a system service.
package com.samsung.android.app;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

public class SemExecutableManager {
    private final Context mContext;

    public SemExecutableManager(Context context) {
        mContext = context;
    }

    public List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
        return mContext.getSystemService(LauncherApps.class).getShortcuts(query, user);
    }

    public void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
        mContext.getSystemService(LauncherApps.class).startShortcut(shortcut, sourceBounds, startActivityOptions);
    }
}
