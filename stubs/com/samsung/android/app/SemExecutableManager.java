// Stand-in for the maker's executable manager ("execute" system service): hands shortcut queries
// on to Android's LauncherApps and starts a shortcut's intent. The start and the tests register it
// as a system service.
package com.samsung.android.app;

import android.content.Context;
import android.content.Intent;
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
        // Robolectric's LauncherApps cannot start shortcuts, so the intent is started here.
        Intent intent = new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(sourceBounds);
        mContext.startActivity(intent, startActivityOptions);
    }
}
