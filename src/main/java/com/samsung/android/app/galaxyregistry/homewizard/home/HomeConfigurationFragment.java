/*
 * Lets the user reorder and select the top-level menu items stored as JSON under
 * HOME_WIZARD_TOP_LEVEL_INFO in Repository, then writes the edited list back. updateUI starts a
 * background loader that publishes the stored list to the adapter, asks Repository to merge
 * settings, and publishes again if the merge reports a change. Each publish saves a JSON snapshot
 * that the adapter's change listener compares against to enable the apply button. Apply forces
 * fixed keys to selected, saves, logs and goes back, while the options menu either restores
 * defaults or reloads the stored list.
 */
package com.samsung.android.app.galaxyregistry.homewizard.home;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.homewizard.MenuItem;
import com.samsung.android.app.galaxyregistry.homewizard.MenuItemAdapter;
import com.samsung.android.app.galaxyregistry.homewizard.MenuItemDecoration;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

import com.samsung.android.compat.SemPlatform;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HomeConfigurationFragment extends DashboardFragment {
    private static final String TAG = HomeConfigurationFragment.class.getSimpleName();

    /**
     * All serialization in this class uses this Gson and type, so the snapshot and the edited list
     * are produced the same way and their strings can be compared.
     */
    private static final Gson gson = new Gson();
    private static final Type typeToken = new TypeToken<List<MenuItem>>(){}.getType();

    private MenuItemAdapter mAdapter;

    private View mApplyButtonView;
    private RecyclerView mRecyclerView;

    /**
     * JSON snapshot of the last published list; it is null until the first publish, so isChanged
     * returns true for any list before then.
     */
    private String mInitialTopLevelPreferences;

    /**
     * Holds the most recent loader so updateUI can tell whether a load is already in progress.
     */
    private AsyncTask<Void, List<MenuItem>, Void> mUpdateTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_wizard_home_configuration_layout,
                container, false);
        mApplyButtonView = view.findViewById(R.id.button);
        mApplyButtonView.setOnClickListener(v -> apply());
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new MenuItemDecoration(getContext()));
        mAdapter = new MenuItemAdapter(getContext());
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setMode(MenuItemAdapter.MODE_EDIT_AND_REORDER);
        // If the edits return the list to exactly the loaded JSON, the apply button is disabled
        // again.
        mAdapter.setOnItemChangeListener(list -> {
            mApplyButtonView.setEnabled(isChanged(list));
        });
        mRecyclerView.setAdapter(mAdapter);
        // Called only after the adapter is attached, because the loader's progress updates write
        // into mAdapter.
        updateUI();
        return view;
    }

    /**
     * Compares whole serialized strings, so a difference in any serialized field of any item, or
     * in item order, counts as a change.
     */
    boolean isChanged(List<MenuItem> list) {
        String jsonString = gson.toJsonTree(list, typeToken).toString();
        return !TextUtils.equals(mInitialTopLevelPreferences, jsonString);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SemPlatform.setFillBottomColor(mRecyclerView, getResources().getColor(R.color.round_and_bgcolor));
        SemPlatform.setFillBottomEnabled(mRecyclerView, true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_configuration, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_initialize:
                showRestoreDialog();
                break;
            case R.id.menu_revert_changes:
                // Reloading from Repository replaces the adapter data with a fresh copy, which
                // discards unsaved edits.
                updateUI();
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onResume() {
        // In DeX mode the host activity is finished, but super.onResume still runs afterwards.
        if (Utils.isDeXModeEnabled(getContext())) {
            getActivity().finish();
        }
        super.onResume();
    }

    private void showRestoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String homeConfigurationTitle = getResources().getString(R.string.home_wizard_home_configuration_title);
        builder.setTitle(getResources().getString(R.string.home_wizard_home_configuration_menu_initialize_dialog, homeConfigurationTitle));
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    restore();
                });
        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    // do nothing
                });
        builder.create().show();
    }

    private void restore() {
        // Resets the stored setting, then reloads the list so the screen and the snapshot match
        // the restored value.
        Repository.initializeSettings(getContext(), Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO);

        EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_CONFIGURATION,
                EventLogger.EVENT_ID_OPTIONS_RESTORE);

        updateUI();
    }

    private class TopLevelMenuItemLoaderTask extends AsyncTask<Void, List<MenuItem>, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The stored list is shown right away; the second publish happens only when the merge
            // reports that it changed the setting.
            publishProgress(loadTopLevelPreferences());
            if (compareAndMergeTopLevelPreferences()) {
                publishProgress(loadTopLevelPreferences());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<MenuItem>... values) {
            super.onProgressUpdate(values);

            // Runs on the main thread for each publish, so the snapshot always matches the list
            // last given to the adapter.
            mInitialTopLevelPreferences = gson.toJsonTree(values[0], typeToken).toString();

            // The adapter gets its own copy, so edits to its list do not touch the list the
            // snapshot was made from.
            mAdapter.setData(new ArrayList<>(values[0]));
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private List<MenuItem> loadTopLevelPreferences() {
            List<MenuItem> menuItems = new ArrayList<>();
            try {
                String preferences = Repository.getString(getContext(), Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO, "");
                // An empty stored string makes fromJson return null, so addAll throws
                // NullPointerException, which is caught and leaves an empty list.
                menuItems.addAll(gson.fromJson(preferences, typeToken));
            } catch (NullPointerException | IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
            // The sort is stable and the loop then renumbers the items, so stored orders 3, 7, 7
            // become 0, 1, 2 with tied items kept in stored sequence.
            menuItems.sort(Comparator.comparingInt(MenuItem::getOrder));

            for (int i = 0; i < menuItems.size(); i++) {
                menuItems.get(i).setOrder(i);
            }

            return menuItems;
        }

        private boolean compareAndMergeTopLevelPreferences() {
            return Repository.compareAndMergeSettings(getContext(), Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO);
        }
    }

    private void updateUI() {
        // A request made while a load is RUNNING is dropped instead of queued, for example a
        // revert pressed during a load.
        if (mUpdateTask == null || mUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
            mUpdateTask = new TopLevelMenuItemLoaderTask();
            // Running on the thread pool keeps this task from waiting behind other AsyncTasks on
            // the default serial executor.
            mUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void apply() {
        List<MenuItem> data = mAdapter.getData();
        // ensure that the fixed menu is selected
        data.forEach(item -> {
            // Any item whose key is in the fixed list is marked selected before saving, whatever
            // the user chose.
            if (Arrays.stream(Constants.HOME_WIZARD_FIXED_MENU_KEY_LIST).anyMatch(key -> TextUtils.equals(key, item.getKey()))) {
                item.setSelected(true);
            }
        });
        String jsonString = gson.toJsonTree(data, typeToken).toString();
        Repository.putString(getContext(), Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO, jsonString);

        EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_CONFIGURATION,
                EventLogger.EVENT_ID_BUTTON_APPLY);

        // force-stop Settings on large screen devices
        if (Utils.isLargeScreenDevice()) {
            Utils.forceStopSettingsPackage(getContext());
        }
        // Leaves the screen by simulating back once the setting is saved and logged.
        getActivity().onBackPressed();
    }

    @Override
    protected int getPreferenceScreenResId() {
        // Zero means no preference XML; the screen is built entirely from the custom layout in
        // onCreateView.
        return 0;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.home_wizard_home_configuration_title;
    }
}
