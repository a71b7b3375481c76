/*
 * Back-tap gate settings screen: shows back_tap_gates_screen under its own title and binds the
 * battery-saver and low-battery conditions to their preferences through two controllers.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.BatterySaverGateController;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.LowBatteryGateController;

import java.util.ArrayList;
import java.util.List;

public class BackTapGatesFragment extends DashboardFragment {
    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        List<BasePreferenceController> controllers = new ArrayList<>();
        // Each controller is tied to a preference key that must exist in back_tap_gates_screen.
        controllers.add(new BatterySaverGateController(context, "option_battery_saver"));
        controllers.add(new LowBatteryGateController(context, "option_low_battery"));
        return controllers;
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.back_tap_gates_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.back_tap_gates_title;
    }
}
