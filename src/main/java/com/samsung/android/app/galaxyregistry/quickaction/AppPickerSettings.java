/*
 * Lists the launchable apps of the current user in an AppPickerView and finishes the host activity
 * with the chosen app or app shortcut. After the activity is created, a background task queries
 * LauncherApps, keeping one row per package, while a loading panel is shown. On completion the
 * rows replace mAppRows, the picker is given their package names, and a bind listener is
 * installed. That listener reads mAppRows for each bound row, shows a shortcut button for packages
 * that have shortcuts (cached in mShortcutMap), and on tap puts a component string in the result
 * Intent.
 */
package com.samsung.android.app.galaxyregistry.quickaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.util.SeslRoundedCorner;
import androidx.apppickerview.widget.AppPickerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment providing an app picker {@link AppPickerView}
 */
public class AppPickerSettings extends DashboardFragment {
    private static final String TAG = "AppPickerSettings";

    private static final float ALPHA_DISABLE_STATE = 0.4f;
    private static final float ALPHA_ENABLE_STATE = 1.0f;
    /**
     * Marks a row that has no icon resource, so binding leaves the picker's own icon in place;
     * makeAppRow is only called with this value.
     */
    private static final int ICON_UNUSED = -1;

    private AppPickerView mAppPickerListView;
    private ViewGroup mLoading;
    /**
     * Package name to row, replaced by the loader result; the bind listener looks rows up here by
     * the package name the picker reports.
     */
    private Map<String, AppRow> mAppRows = new HashMap<>();
    /**
     * Lazily filled cache of each package's shortcut list, so hasShortcuts asks the shortcut
     * manager at most once per package.
     */
    private Map<String, List<ShortcutInfo>> mShortcutMap = new HashMap<>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_app_picker_view_layout, container, false);

        mAppPickerListView = view.findViewById(R.id.app_picker_view);
        mAppPickerListView.setNestedScrollingEnabled(true);
        SemPlatform.setRoundedCorners(mAppPickerListView, SeslRoundedCorner.ROUNDED_CORNER_ALL);
        SemPlatform.setRoundedCornerColor(mAppPickerListView, SeslRoundedCorner.ROUNDED_CORNER_ALL,
                getResources().getColor(R.color.round_and_bgcolor));
        // Stays hidden until onPostExecute has rows to show.
        mAppPickerListView.setVisibility(View.GONE);

        mLoading = view.findViewById(R.id.loading_panel);
        // 3: top corners rounded
        SemPlatform.setRoundedCorners(mLoading, 3);
        SemPlatform.setRoundedCornerColor(mLoading, 3,
                getContext().getResources().getColor(R.color.round_and_bgcolor));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs on the shared thread pool so the LauncherApps query stays off the main
        // thread; onPreExecute and onPostExecute run on the main thread and use mLoading and
        // mAppPickerListView, which onCreateView has set by this point.
        new LauncherAppListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the fragment pauses while loading, the panel is hidden; the task keeps running and
        // onPostExecute still shows the list.
        if (mLoading.getVisibility() == View.VISIBLE) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * AppRow store application's package name, activity name, icon resource.
     */
    private static class AppRow {
        public String mPackageName;
        public String mActivityName;
        public int mIcon;
        public boolean mState = true;
    }

    /**
     * Load application launchable list by {@link LauncherApps}
     */
    private class LauncherAppListLoader extends AsyncTask<Object, Object, Map<String, AppRow>> {
        @Override
        protected void onPreExecute() {
            mLoading.setVisibility(View.VISIBLE);
            mAppPickerListView.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, AppRow> doInBackground(Object... objects) {
            return loadAppList();
        }

        @Override
        protected void onPostExecute(Map<String, AppRow> launcherAppList) {
            // Hide loading view
            mLoading.setVisibility(View.GONE);

            // Setup app list
            mAppRows.clear();
            // Clearing first replaces the whole map, so a second load does not leave packages from
            // the first behind.
            mAppRows.putAll(launcherAppList);

            mAppPickerListView.setVisibility(View.VISIBLE);
            // 1: list view type
            mAppPickerListView.setAppPickerView(1,
                    new ArrayList<>(mAppRows.keySet()));
            ((SimpleItemAnimator)mAppPickerListView.getItemAnimator())
                    .setSupportsChangeAnimations(false);

            // Installed only after mAppRows is filled, since the listener looks up each bound
            // package there and skips unknown ones.
            setupOnBindListener();
        }

        /**
         * Queries launcher activities of all packages for the current user and keeps only the
         * first activity seen per package; for example, two launcher activities in one package
         * yield a single row holding the first activity's name. Runs on the background thread and
         * is synchronized on the task instance.
         */
        private synchronized Map<String, AppRow> loadAppList() {
            Map<String, AppRow> appRows = new HashMap<>();
            LauncherApps launcherApps =
                    (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
            List<LauncherActivityInfo> list =
                    launcherApps.getActivityList(null, Process.myUserHandle());
            for (LauncherActivityInfo launcherActivityInfo : list) {
                String packageName = launcherActivityInfo.getApplicationInfo().packageName;
                String activityName = launcherActivityInfo.getName();

                if (!appRows.containsKey(packageName)) {
                    appRows.put(packageName, makeAppRow(packageName, activityName, ICON_UNUSED));
                }
            }

            return appRows;
        }

        private AppRow makeAppRow(String packageName, String activityName, int iconResId) {
            AppRow row = new AppRow();
            row.mPackageName = packageName;
            row.mActivityName = activityName;
            row.mIcon = iconResId;
            return row;
        }
    }

    private void setupOnBindListener() {
        mAppPickerListView.setOnBindListener(
                (holder, position, packageName) -> {
                    // A position at or past the number of loaded rows is ignored, so nothing is
                    // bound for it.
                    if (position >= mAppRows.size()) return;

                    if (!mAppRows.containsKey(packageName)) {
                        Log.e(TAG, "skipped unexpected package : " + packageName);
                        return;
                    }

                    final AppRow row = mAppRows.get(packageName);
                    // The icon is replaced only when a resource id was given; loader rows keep the
                    // picker's default.
                    if (row.mIcon != ICON_UNUSED) {
                        holder.getAppIcon().setImageResource(row.mIcon);
                    }

                    final View shortcut = holder.getWidgetContainer();
                    if (shortcut != null) {
                        // Button visibility uses the cached list, while the menu is built from a
                        // fresh getShortcuts call at tap time.
                        if (hasShortcuts(packageName)) {
                            shortcut.setVisibility(View.VISIBLE);
                            holder.getActionButton().setOnClickListener(view ->
                                    showShortcutMenu(view, getShortcuts(packageName)));
                        } else {
                            shortcut.setVisibility(View.GONE);
                        }
                    }

                    /** App launch when touched. **/
                    if (row.mState) {
                        holder.itemView.setEnabled(true);
                        holder.itemView.setAlpha(ALPHA_ENABLE_STATE);
                    } else {
                        // Disabled rows are dimmed to 0.4 alpha; the enabled branch resets full
                        // alpha and enabled state, so a recycled holder does not keep a previous
                        // row's look.
                        holder.itemView.setEnabled(false);
                        holder.itemView.setAlpha(ALPHA_DISABLE_STATE);
                    }

                    // The result Intent carries "package/activity" in EXTRA_COMPONENT_NAME, for
                    // example "pkg/pkg.MainActivity", and the activity finishes right away.
                    holder.getItem().setOnClickListener(view -> {
                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_COMPONENT_NAME,
                                row.mPackageName + "/" + row.mActivityName);
                        getActivity().setResult(Activity.RESULT_CANCELED, intent);
                        getActivity().finish();
                    });
                }
        );
    }

    /**
     * The cache is filled on first query even when the list is null or empty, so later checks for
     * that package skip the shortcut manager and still return false.
     */
    private boolean hasShortcuts(String packageName) {
        if (!mShortcutMap.containsKey(packageName)) {
            mShortcutMap.put(packageName, getShortcuts(packageName));
        }
        List<ShortcutInfo> shortcutList = mShortcutMap.get(packageName);
        return (shortcutList != null && shortcutList.size() > 0);
    }

    private List<ShortcutInfo> getShortcuts(String packageName) {
        return FeatureFactory.getFactory().getShortcutManager()
                .getSortedShortcutList(getContext(), packageName);
    }

    /**
     * Adds one item per shortcut with ids 0, 1, 2 and so on, so findItem fetches the item just
     * added; each item's Intent joins the shortcut-id extra name, the shortcut id and its package
     * with "/". Tapping any item returns that item's Intent as the result and finishes the
     * activity; an empty list shows an empty menu.
     */
    private void showShortcutMenu(View view, List<ShortcutInfo> shortcutInfos) {
        PopupMenu menu = new PopupMenu(getContext(), view, Gravity.END);

        int menuId = 0;
        for (ShortcutInfo shortcut : shortcutInfos) {
            menu.getMenu().add(Menu.NONE, menuId, Menu.NONE, shortcut.getShortLabel());
            Intent intent = new Intent().putExtra(Intent.EXTRA_COMPONENT_NAME,
                    Intent.EXTRA_SHORTCUT_ID + "/" + shortcut.getId() + "/" + shortcut.getPackage());
            menu.getMenu().findItem(menuId).setIntent(intent);
            menu.setOnMenuItemClickListener(item -> {
                getActivity().setResult(Activity.RESULT_CANCELED, item.getIntent());
                getActivity().finish();
                return true;
            });

            menuId++;
        }

        menu.show();
    }

    @Override
    protected int getPreferenceScreenResId() {
        // Returns 0 because the screen's content is the picker layout inflated in onCreateView.
        return 0;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.option_open_app;
    }
}
