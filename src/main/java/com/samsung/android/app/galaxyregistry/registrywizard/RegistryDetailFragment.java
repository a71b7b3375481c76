/*
 * Shows the change history for one registry key named in the launching intent's extras, together
 * with its title, a summary counting the distinct apps that changed it, and menu items to
 * subscribe to change notifications or jump to a related screen. onCreate reads the key, title and
 * an embedded launch intent and opens both DAOs. onResume and the subscribe item call updateUI,
 * which runs RecentItemLoaderTask off the main thread. The task loads the key's rows, keeps those
 * that map to a known candidate and menu entry, and hands them to RegistryDetailAdapter.
 * Subscribing toggles a NotificationDao row for the key. It requests POST_NOTIFICATIONS first if
 * the permission is missing, and onRequestPermissionsResult finishes the toggle.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.menuinfo.MenuInfo;
import com.samsung.android.app.galaxyregistry.feature.registryparser.CandidateRegistryItem;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.registrywizard.expression.ExpressionBuilderFactory;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.NotificationDao;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.NotificationData;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryDao;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryData;
import com.samsung.android.app.galaxyregistry.util.RoundedDecoration;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistryDetailFragment extends DashboardFragment {
    private static final String TAG = "RegistryDetailFragment";

    /**
     * Matched in onRequestPermissionsResult to recognize the answer to the notification permission
     * request.
     */
    private static final int POST_NOTIFICATION_REQUEST_CODE = 1000;
    private static final int SUBSCRIBE = 1;

    private ProgressBar mProgressbar;

    private AsyncTask<Void, Void, Void> mUpdateTask;
    private RecyclerView mRecyclerview;
    private RegistryDetailAdapter mAdapter;

    private Snackbar mPermissionSnackBar = null;
    private RegistryDao mRegistryDao;
    private NotificationDao mNotificationDao;
    private String mKey;
    private String mTitle;
    private Intent mLaunchIntent;
    /**
     * Distinct package names collected by filter. Its size is the app count shown by
     * updateDetailSummary.
     */
    private List<String> mPackageList = new ArrayList<>();

    /**
     * Written only in doInBackground and read in onPostExecute after the background work ends. The
     * adapter copies it in setData.
     */
    private final List<RegistryItem> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Intent intent = getActivity().getIntent();
        mRegistryDao = RegistryDao.RegistryDatabase.getInstance(getContext()).registryDao();
        mNotificationDao = NotificationDao.NotificationDatabase.getInstance(getContext())
                .notificationDao();
        mKey = intent.getStringExtra("key");
        mTitle = intent.getStringExtra("title");
        // The embedded intent is checked before it is kept. A null result hides the settings menu
        // item in onPrepareOptionsMenu.
        mLaunchIntent = checkLaunchIntent(intent.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /**
     * Removes every URI-grant flag, so launching the intent does not hand this app's URI
     * permissions to the target. It also rejects an intent that resolves to a non-exported
     * activity. The intent is modified in place.
     */
    private Intent checkLaunchIntent(Intent launchIntent) {
        if (launchIntent == null) {
            return null;
        }
        launchIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // With the selector cleared, resolution and launch both use the intent's own target, so
        // the exported check below applies to the activity that would actually start.
        launchIntent.setSelector(null);
        // If nothing resolves, info is null and the intent is still returned. Starting it then
        // throws ActivityNotFoundException, which onOptionsItemSelected catches.
        ActivityInfo info = launchIntent.resolveActivityInfo(
                getContext().getPackageManager(), 0);
        if (info != null && !info.exported) {
            Log.e(TAG, "launch intent targets a non-exported activity");
            return null;
        }
        return launchIntent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.registry_detail_layout, container, false);

        mProgressbar = layout.findViewById(R.id.progress);

        mRecyclerview = layout.findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RegistryDetailAdapter();
        mRecyclerview.setAdapter(mAdapter);

        // Built once and shown after a denial. Its action opens this app's details page in system
        // settings, where the user can grant the permission.
        mPermissionSnackBar = Snackbar.make(
                getActivity().findViewById(R.id.content_frame),
                R.string.permission_consent, Snackbar.LENGTH_LONG);
        mPermissionSnackBar.setAction(android.R.string.ok, view -> {
            Intent intent = new Intent();
            intent.setAction(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",
                    "com.samsung.android.app.galaxyregistry", null);
            intent.setData(uri);
            startActivity(intent);
        });
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SemPlatform.setFillBottomEnabled(mRecyclerview, true);

        SemPlatform.setFillBottomColor(mRecyclerview, getResources().getColor(R.color.round_and_bgcolor));
        mRecyclerview.addItemDecoration(new RoundedDecoration(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so rows recorded while the screen was hidden appear when the
        // user returns.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_registry_detail, menu);

        // The bell icon reflects whether a NotificationDao row exists for this key.
        boolean isSubscribed = mNotificationDao.getCount(mKey) > 0;
        MenuItem item = menu.findItem(R.id.subscribe);
        item.setIcon(getResources().getDrawable(
                isSubscribed ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mLaunchIntent == null) {
            MenuItem item = menu.findItem(R.id.menu_settings);
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Logs the event before launching mLaunchIntent. This item is visible only when
        // checkLaunchIntent kept an intent.
        if (itemId == R.id.menu_settings) {
            try {
                EventLogger.insertEventLog(EventLogger.SCREEN_ID_HISTORY_DETAILS,
                        EventLogger.EVENT_ID_MENU_HISTORY_DETAILS_GO_TO_MENU);
                getContext().startActivity(mLaunchIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else if (itemId == R.id.subscribe) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                        POST_NOTIFICATION_REQUEST_CODE);
            } else {
                insertNotificationList();
            }
            // The menu is refreshed immediately, even while the permission prompt is still open.
            // After a grant, onRequestPermissionsResult refreshes it again so the icon matches the
            // new row.
            getActivity().invalidateOptionsMenu();
            updateUI();
        }

        // Returns the superclass result for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case POST_NOTIFICATION_REQUEST_CODE:

                // An empty result means the request was interrupted. That case and a denial both
                // show the snackbar unless it is already showing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    insertNotificationList();
                    getActivity().invalidateOptionsMenu();
                } else if (!mPermissionSnackBar.isShown()) {
                    mPermissionSnackBar.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts as a toggle: an existing row for the key is deleted, otherwise a row holding the key
     * and title is inserted. A toast reports the new state, and only subscribing is logged.
     */
    private void insertNotificationList() {
        if (mNotificationDao.getCount(mKey) > 0) {
            mNotificationDao.delete(mKey);
            Toast.makeText(getContext(), R.string.notification_off, Toast.LENGTH_SHORT).show();
        } else {
            NotificationData notiData = new NotificationData();
            notiData.key = mKey;
            notiData.title = mTitle;
            mNotificationDao.insertNotification(notiData);
            Toast.makeText(getContext(), R.string.notification_on, Toast.LENGTH_SHORT).show();
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_HISTORY_DETAILS,
                    EventLogger.EVENT_ID_MENU_HISTORY_DETAILS_SUBSCRIBE, mKey);
        }
    }

    private void updateUI() {
        // Starts a load only when none is running, so a request made during a running load is
        // dropped rather than queued.
        if (mUpdateTask == null || mUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
            mUpdateTask = new RecentItemLoaderTask();
            // The thread pool lets this load run without waiting behind other AsyncTasks on the
            // default serial executor.
            mUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected int getPreferenceScreenResId() {
        return 0;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_change_monitor;
    }

    private class RecentItemLoaderTask extends AsyncTask<Void, Void, Void> {
        // Taken while the fragment is attached; the user may leave before the rows are read.
        private final Context mAppContext = getContext().getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it, and that happens only
            // if the view still exists.
            mProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Rows are kept in the order the DAO returns them. The adapter's day headers depend on
            // rows from the same day being adjacent.
            List<RegistryData> registryDataList = mRegistryDao.loadAllByKeys(mKey);

            mList.clear();
            mList.addAll(filter(registryDataList, false));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Returns without touching views when the fragment's view has been destroyed. In that
            // case the progress bar and list are left as they were.
            if (getView() == null) {
                return;
            }
            mProgressbar.setVisibility(View.GONE);
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
            updateDetailSummary();
        }


        /**
         * Turns raw rows into display items. A row is dropped when its key has no candidate, or
         * when that candidate's menu key has no MenuInfo. With enforceFilter false, as called
         * here, every remaining row of a key is kept. With true, only the first added row per key
         * would be kept. For example, three rows for one known key yield three items.
         */
        private List<RegistryItem> filter(List<RegistryData> rawList, boolean enforceFilter) {
            List<RegistryItem> result = new ArrayList<>();
            List<String> addedKeyList = new ArrayList<>();
            Map<String, CandidateRegistryItem> candidateInfoList =
                    FeatureFactory.getFactory().getRegistryItemProvider()
                            .getCandidates(mAppContext);

            Map<String, MenuInfo> menuInfoList =
                    FeatureFactory.getFactory().getMenuInfoProvider()
                            .getAllMenuInfoList(mAppContext);

            for (RegistryData data : rawList) {

                if (enforceFilter && addedKeyList.contains(data.key)) {
                    continue;
                }
                // skip keys that are not known registry candidates
                if (!candidateInfoList.containsKey(data.key)) {
                    continue;
                }

                CandidateRegistryItem info = candidateInfoList.get(data.key);
                String menuKey = info.getMenuKey();

                if (menuInfoList.containsKey(menuKey)) {
                    MenuInfo menuInfo = menuInfoList.get(menuKey);

                    result.add(new RegistryItem.Builder(
                            data.key, data.oldvalue, data.newvalue)
                            .setTitle(menuInfo.getTitle())
                            .setBreadcrumb(menuInfo.getBreadcrumb())
                            .setPackage(data.packagename)
                            .setTimestamp(data.timestamp)
                            .setExpressionBuilder(
                                    ExpressionBuilderFactory.getBuilder(info.getTemplate()))
                            .build());

                    // Recorded only for rows that were actually added, so a dropped row never
                    // blocks a later row with the same key.
                    addedKeyList.add(data.key);

                    // Counts each package once. For example, rows from packages p, q and p add two
                    // entries.
                    if (!mPackageList.contains(data.packagename)) {
                        mPackageList.add(data.packagename);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Needs an attached view. It is called only from onPostExecute after the getView() check.
     */
    private void updateDetailSummary() {
        TextView title = getView().findViewById(R.id.detail_title);
        title.setText(mTitle);
        TextView summary = getView().findViewById(R.id.detail_summary);
        // The count is inserted into the localized string, so changes from two distinct packages
        // produce a summary that counts 2 apps.
        String text = getContext().getString(R.string.changed_by_d_app, mPackageList.size());
        summary.setText(text);
    }
}
