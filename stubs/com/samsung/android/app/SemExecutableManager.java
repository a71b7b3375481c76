// Stand-in for the maker's executable manager ("execute" system service): answers shortcut queries
// of any kind from Android's LauncherApps and starts a shortcut's intent. The start and the tests register it
// as a system service.
package com.samsung.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SemExecutableManager {
    private final Context mContext;

    public SemExecutableManager(Context context) {
        mContext = context;
    }

    /**
     * The host takes only queries that ask for dynamic and pinned shortcuts together, so the
     * package's shortcuts are fetched in that form and kept where their kind is one the query asks for.
     */
    public List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
        int flags = (int) field(query, "mQueryFlags");
        LauncherApps.ShortcutQuery all = new LauncherApps.ShortcutQuery()
                .setPackage((String) field(query, "mPackage"))
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
        List<ShortcutInfo> result = new ArrayList<>();
        for (ShortcutInfo info : mContext.getSystemService(LauncherApps.class).getShortcuts(all, user)) {
            if ((flags & LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST) != 0 && info.isDeclaredInManifest()
                    || (flags & LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC) != 0 && info.isDynamic()
                    || (flags & LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED) != 0 && info.isPinned()) {
                result.add(info);
            }
        }
        return result;
    }

    /** The query keeps what it asks for in fields that Android offers no getter for. */
    private static Object field(LauncherApps.ShortcutQuery query, String name) {
        try {
            Field field = LauncherApps.ShortcutQuery.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(query);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
        // Robolectric's LauncherApps cannot start shortcuts, so the intent is started here.
        Intent intent = new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(sourceBounds);
        mContext.startActivity(intent, startActivityOptions);
    }
}
