/*
 * Builds the app's top-level settings screen. The dashboard base class inflates the main_screen
 * XML and pairs it with the seven controllers returned here, each bound to one preference by its
 * key. After the base class creates the list view, this fragment gives the list a vertical linear
 * layout manager and turns on fill-bottom drawing. The app name resource is used as the screen
 * title.
 */
package com.samsung.android.app.galaxyregistry.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.main.controller.BackTapPreferenceController;
import com.samsung.android.app.galaxyregistry.main.controller.ChangeMonitorPreferenceController;
import com.samsung.android.app.galaxyregistry.main.controller.ForceTouchPreferenceController;
import com.samsung.android.app.galaxyregistry.main.controller.HomeWizardPreferenceController;
import com.samsung.android.app.galaxyregistry.main.controller.SearchWizardPreferenceController;
import com.samsung.android.app.galaxyregistry.main.controller.SideKeyPreferenceController;
import com.samsung.android.app.galaxyregistry.recovery.SettingsRecoveryPreferenceController;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;

public class GoodSettingsPreferenceFragment extends DashboardFragment {
    private static final String TAG = GoodSettingsPreferenceFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        // A fresh list and fresh controller instances are built on each call. Each string key is
        // the preference key that controller is bound to through its constructor.
        final List<BasePreferenceController> controllers = new ArrayList<>();
        controllers.add(new SettingsRecoveryPreferenceController(context, "top_level_settings_recover"));
        controllers.add(new HomeWizardPreferenceController(context, "top_level_home_wizard"));
        controllers.add(new ChangeMonitorPreferenceController(context, "top_level_change_monitor"));
        controllers.add(new SearchWizardPreferenceController(context, "top_level_search_wizard"));
        controllers.add(new ForceTouchPreferenceController(context, "top_level_force_touch"));
        controllers.add(new BackTapPreferenceController(context, "top_level_back_tap"));
        controllers.add(new SideKeyPreferenceController(context, "top_level_side_key"));
        return controllers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs first, so the list view it prepares is what gets changed below.
        super.onViewCreated(view, savedInstanceState);
        // FillBottom setting is added.
        getListView().setLayoutManager(new LinearLayoutManager(getContext()));
        // Fill-bottom is enabled only after the layout manager is replaced, and on the same list
        // view that getListView returns.
        SemPlatform.setFillBottomEnabled(getListView(), true);
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.main_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.app_name;
    }
}
