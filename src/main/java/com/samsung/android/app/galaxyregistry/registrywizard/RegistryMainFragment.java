/*
 * Screen that lists recent recorded setting changes, together with a main switch that turns
 * recording on or off. On each resume, updateUI starts RecentItemLoaderTask. It reads every stored
 * row on a pool thread and keeps only rows whose key has a candidate item whose menu key has menu
 * info. It then gives the resulting RegistryItems to RegistryMainAdapter on the main thread
 * through the shared mList. Changing the switch enables or disables RegistryProvider, stores the
 * choice and logs an event. It then shows a dialog that cannot be dismissed, whose OK button
 * relaunches the settings action and ends the process.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.menuinfo.MenuInfo;
import com.samsung.android.app.galaxyregistry.feature.registryparser.CandidateRegistryItem;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.registrywizard.expression.DefaultExpressionBuilder;
import com.samsung.android.app.galaxyregistry.registrywizard.expression.ExpressionBuilderFactory;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryDao;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryData;
import com.samsung.android.app.galaxyregistry.registrywizard.provider.RegistryProvider;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.ItemDividerDecoration;
import com.samsung.android.app.galaxyregistry.util.RoundedDecoration;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistryMainFragment extends DashboardFragment implements SeslSwitchBar.OnSwitchChangeListener {
    private static final String TAG = "RegistryMainAdapter";
    /**
     * When true, filter skips the candidate and menu lookups and shows every row, titled by its
     * raw key.
     */
    private static final boolean DEBUG = false;

    private RegistryMainAdapter mAdapter;
    private RegistryDao mRegistryDao;
    /**
     * Filled by the loader's doInBackground and read in onPostExecute, where the adapter copies
     * its elements.
     */
    private final List<RegistryItem> mList = new ArrayList<>();
    /**
     * Kept so that updateUI can tell whether a load is still running.
     */
    private AsyncTask<Void, Void, Void> mUpdateTask;
    private ProgressBar mProgressbar;
    private TextView mEmptyView;
    private RecyclerView mRecyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once; the loader task calls loadAll on it from a worker thread.
        mRegistryDao = RegistryDao.RegistryDatabase.getInstance(getContext()).registryDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registry_main_layout, container, false);
        mProgressbar = view.findViewById(R.id.progress);
        mEmptyView = view.findViewById(R.id.empty);
        mRecyclerview = view.findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RegistryMainAdapter();
        mRecyclerview.setAdapter(mAdapter);

        // With no stored value the switch starts on. The listener is added after the initial state
        // is set, so setting it does not call onSwitchChanged.
        boolean checked = Repository.getBoolean(getContext(), Constants.Registry.REGISTRY_MAIN_SWITCH, true);
        SeslSwitchBar switchBar = view.findViewById(R.id.switch_bar);
        switchBar .setCheckedInternal(checked);
        switchBar.addOnSwitchChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SemPlatform.setFillBottomColor(mRecyclerview, getResources().getColor(R.color.round_and_bgcolor));
        SemPlatform.setFillBottomEnabled(mRecyclerview, true);

        ItemDividerDecoration decoration = new ItemDividerDecoration(getContext());
        // In right-to-left layouts the start and end paddings are passed in swapped order, so the
        // divider insets mirror the row layout.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            decoration.setDividerOption(getResources().getDimensionPixelSize(R.dimen.registry_divider_padding_end),
                    getResources().getDimensionPixelSize(R.dimen.registry_divider_padding_start));
        } else {
            decoration.setDividerOption(getResources().getDimensionPixelSize(R.dimen.registry_divider_padding_start),
                    getResources().getDimensionPixelSize(R.dimen.registry_divider_padding_end));
        }
        mRecyclerview.addItemDecoration(decoration);
        mRecyclerview.addItemDecoration(new RoundedDecoration(getContext()));
    }

    private void updateUI() {
        // A load starts only when none exists or the last one is no longer RUNNING, so a resume
        // during a running load waits for that load's result.
        if (mUpdateTask == null || mUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
            mUpdateTask = new RecentItemLoaderTask();
            mUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that changes recorded while the screen was hidden appear.
        updateUI();
    }

    @Override
    public void onSwitchChanged(SwitchCompat switchView, boolean isChecked) {
        // The provider component is switched on or off with DONT_KILL_APP so the process stays up
        // to show the dialog. The choice is stored so the switch shows the same state next time.
        ComponentName componentName = new ComponentName(getContext(), RegistryProvider.class);
        int setting = isChecked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        getContext().getPackageManager().setComponentEnabledSetting(componentName, setting, PackageManager.DONT_KILL_APP);
        Repository.putBoolean(getContext(), Constants.Registry.REGISTRY_MAIN_SWITCH, isChecked);

        // The event value is 1 when switched on and 0 when switched off.
        EventLogger.insertEventLog(
                EventLogger.SCREEN_ID_HISTORY_MONITOR_MAIN,
                EventLogger.EVENT_ID_MENU_HISTORY_MONITOR_MAIN_SWITCH,
                null,
                isChecked ? 1 : 0);

        // let user know to restart the app
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(R.string.registry_restart_app);
        // OK starts the settings action in a fresh task, clearing the current one, and then ends
        // this process with System.exit(0).
        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            getContext().getPackageManager();
            Intent intent = new Intent("com.samsung.android.app.galaxyregistry.action.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        });
        AlertDialog dialog = dialogBuilder.create();
        // Back and outside touches are both blocked, so OK is the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private class RecentItemLoaderTask extends AsyncTask<Void, Void, Void> {
        // Taken while the fragment is attached; the user may leave before the rows are read.
        private final Context mAppContext = getContext().getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the worker starts, so the progress bar shows for the
            // whole load.
            mProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Row order from loadAll decides which row is kept for a key when filtering drops
            // duplicates.
            List<RegistryData> list = mRegistryDao.loadAll();
            mList.clear();
            mList.addAll(filter(list, true));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressbar.setVisibility(View.GONE);
            // The empty view shows only when no row survived filtering.
            mEmptyView.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * When unique is true, only the first kept row per key is added. Rows whose key has no
         * candidate, or whose candidate's menu key has no MenuInfo, are skipped. For example, rows
         * A, B, A, C, where C has no candidate, give items A and B. Because keyList.contains is a
         * linear search, the pass grows quadratically with the number of distinct keys.
         */
        private List<RegistryItem> filter(List<RegistryData> list, boolean unique) {
            if (DEBUG) {
                return filterForDebug(list, unique);
            }
            List<RegistryItem> items = new ArrayList<>();
            List<String> keyList = new ArrayList<>();
            // Both maps are fetched once per load with the application context captured when the
            // task was created.
            Map<String, CandidateRegistryItem> candidateMap = FeatureFactory.getFactory().getRegistryItemProvider().getCandidates(mAppContext);
            Map<String, MenuInfo> menuMap = FeatureFactory.getFactory().getMenuInfoProvider().getAllMenuInfoList(mAppContext);
            for (RegistryData data : list) {
                if ((!unique || !keyList.contains(data.key)) && candidateMap.containsKey(data.key)) {
                    CandidateRegistryItem candidate = candidateMap.get(data.key);
                    String menuKey = candidate.getMenuKey();
                    if (menuMap.containsKey(menuKey)) {
                        MenuInfo menuInfo = menuMap.get(menuKey);
                        // Title, breadcrumb and intent come from the menu entry, while the values,
                        // package and time come from the stored row.
                        items.add(new RegistryItem.Builder(data.key, data.oldvalue, data.newvalue)
                                .setTitle(menuInfo.getTitle())
                                .setBreadcrumb(menuInfo.getBreadcrumb())
                                .setIntent(menuInfo.getIntent())
                                .setPackage(data.packagename)
                                .setTimestamp(data.timestamp)
                                .setExpressionBuilder(ExpressionBuilderFactory.getBuilder(candidate.getTemplate()))
                                .build());
                        keyList.add(data.key);
                    }
                }
            }
            return items;
        }

        /**
         * Keeps every row, dropping repeated keys when unique is set. It uses the key as the title
         * and DefaultExpressionBuilder, and sets no breadcrumb or intent.
         */
        private List<RegistryItem> filterForDebug(List<RegistryData> list, boolean unique) {
            List<RegistryItem> items = new ArrayList<>();
            List<String> keyList = new ArrayList<>();
            for (RegistryData data : list) {
                if (!unique || !keyList.contains(data.key)) {
                    items.add(new RegistryItem.Builder(data.key, data.oldvalue, data.newvalue)
                            .setTitle(data.key)
                            .setPackage(data.packagename)
                            .setTimestamp(data.timestamp)
                            .setExpressionBuilder(new DefaultExpressionBuilder())
                            .build());
                    keyList.add(data.key);
                }
            }
            return items;
        }
    }

    @Override
    protected int getPreferenceScreenResId() {
        // Returns 0 rather than a resource id; the list comes from the layout inflated in
        // onCreateView.
        return 0;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_change_monitor;
    }
}
