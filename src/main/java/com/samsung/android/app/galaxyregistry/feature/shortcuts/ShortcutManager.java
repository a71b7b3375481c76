/*
 * Looks up app shortcuts through the platform's executable manager, then returns them, launches
 * one or reads its label. Every lookup goes through getShortcuts. It builds a shortcut query by
 * reflection, limits it to a package when one is given, and sends it with match flags for the
 * owner user. getBasicShortcutList asks once with all three flags, while getSortedShortcutList
 * asks once per flag. startShortcut and getShortcutLabel search the basic list for the first entry
 * whose id and package match.
 */
package com.samsung.android.app.galaxyregistry.feature.shortcuts;

import android.content.Context;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.galaxyregistry.util.reflection.RefSemExecutableManager;
import com.samsung.android.app.galaxyregistry.util.reflection.RefShortcutQuery;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;

public class ShortcutManager {
	private static final String TAG = "ShortcutManager";

	/**
	 * A single combined query whose result can be null; this is only logged and passed on, so
	 * callers must check for null.
	 */
	public List<ShortcutInfo> getBasicShortcutList(Context context, String targetPackage) {
		List<ShortcutInfo> shortcutList = getShortcuts(context, targetPackage, ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_PINNED);
		if (shortcutList == null) {
			Log.i(TAG, "getBasicShortcutList() list empty");
		}
		return shortcutList;
	}

	/**
	 * Queries manifest, dynamic and pinned shortcuts separately and appends them in that order, so
	 * entries come grouped by kind. The result is never null, and null partial results are
	 * skipped. An entry returned by more than one query is added each time.
	 */
	public List<ShortcutInfo> getSortedShortcutList(Context context, String targetPackage) {
		ArrayList<ShortcutInfo> shortcutList = new ArrayList<>();
		List<ShortcutInfo> tempList = getShortcuts(context, targetPackage, ShortcutQuery.FLAG_MATCH_MANIFEST);
		if (tempList != null) {
			shortcutList.addAll(tempList);
		}
		tempList = getShortcuts(context, targetPackage, ShortcutQuery.FLAG_MATCH_DYNAMIC);
		if (tempList != null) {
			shortcutList.addAll(tempList);
		}
		tempList = getShortcuts(context, targetPackage, ShortcutQuery.FLAG_MATCH_PINNED);
		if (tempList != null) {
			shortcutList.addAll(tempList);
		}
		return shortcutList;
	}

	/**
	 * Returns true only after launching the first match, and id must not be null. An empty or null
	 * pkg accepts any package: with pkg empty and id "compose", the first shortcut in the list
	 * with that id is launched.
	 */
	public boolean startShortcut(Context context, String pkg, String id) {
		List<ShortcutInfo> list = getBasicShortcutList(context, pkg);
		if (list == null) {
			Log.d(TAG, "shortcutList is null");
			return false;
		}
		Log.i(TAG, "startShortcut() size : " + list.size() + ", id : " + id + ", package : " + pkg);
		for (ShortcutInfo info : list) {
			if (info == null) {
				continue;
			}

			boolean matched = (TextUtils.isEmpty(pkg) || pkg.equals(info.getPackage()));
			String shortcutId = info.getId();
			if (id.equals(shortcutId) && matched) {
				SemExecutableManager em = (SemExecutableManager) context.getSystemService("execute");
				RefSemExecutableManager.getInstance().startShortcut(em, info, null, null);
				return true;
			}
		}
		return false;
	}

	public String getShortcutLabel(Context context, String pkg, String id) {
		List<ShortcutInfo> list = getBasicShortcutList(context, pkg);
		boolean matched = false;

		if (list == null) {
			Log.d(TAG, "shortcutList is null");
			return null;
		}
		String label = null;
		Log.i(TAG, "startShortcut() size : " + list.size() + ", id : " + id);
		for (ShortcutInfo info : list) {
			if (info == null) {
				continue;
			}

			matched = (TextUtils.isEmpty(pkg) || pkg.equals(info.getPackage()));
			String shortcutId = info.getId();
			if (id.equals(shortcutId) && matched) {
				// A missing short label gives null, the same value as no match.
				label = info.getShortLabel() != null ? info.getShortLabel().toString() : null;
				break;
			}
		}
		return label;
	}

	private List<ShortcutInfo> getShortcuts(Context context, String targetPackage, int queryFlag) {
		Object query = RefShortcutQuery.getInstance().createInstance();

		Log.d(TAG, "getShortcuts() targetPackage : " + targetPackage);

		// Without a package the query is not narrowed to one app.
		if (!TextUtils.isEmpty(targetPackage)) {
			RefShortcutQuery.getInstance().setPackage(query, targetPackage);
		}
		RefShortcutQuery.getInstance().setQueryFlags(query, queryFlag);

		SemExecutableManager em = (SemExecutableManager) context.getSystemService("execute");
		return RefSemExecutableManager.getInstance().getShortcuts(em, query, SemPlatform.OWNER);
	}
}
