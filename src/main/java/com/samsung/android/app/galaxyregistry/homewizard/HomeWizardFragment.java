/*
 * Home wizard settings screen built from a preference XML and three controllers, with a main
 * on/off switch taken from the hosting activity. Each switch change stores the new state in the
 * repository and force-stops the settings package when turned on. It then refreshes the
 * preferences, so controllers such as the home configuration entry re-check whether they are
 * enabled. The screen closes itself when DeX mode is active.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.Rune;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.homewizard.account.AccountDisplayNamePreferenceController;
import com.samsung.android.app.galaxyregistry.homewizard.account.AccountHideAddressTogglePreferenceController;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeWizardFragment extends DashboardFragment implements SeslSwitchBar.OnSwitchChangeListener {
	private static final String TAG = "HomeWizardFragment";
	private SeslSwitchBar mMainSwitchBar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host must be a SubSettingsActivity for the cast to succeed, and the switch starts
		// from the stored value, defaulting to on.
		if (Rune.FEATURE_HOME_WIZARD_MAIN_SWITCH) {
			mMainSwitchBar = ((SubSettingsActivity) getActivity()).getMainSwitchBar();
			mMainSwitchBar.setChecked(Repository.getBoolean(this.getContext(),
					Constants.Policy.HOME_WIZARD_MAIN_SWITCH, true));
			mMainSwitchBar.addOnSwitchChangeListener(this);
		}
	}

	@Override
	protected List<BasePreferenceController> createPreferenceControllers(Context context) {
		// Each key ties a controller to the preference with the same key.
		List<BasePreferenceController> controllers = new ArrayList<>();
		controllers.add(new HomeConfigurationPreferenceController(context,
				"home_wizard_home_configuration"));
		controllers.add(new AccountDisplayNamePreferenceController(context,
				"home_wizard_account_display_name"));
		controllers.add(new AccountHideAddressTogglePreferenceController(context,
				"home_wizard_account_hide_address"));
		return controllers;
	}

	@Override
	public void onSwitchChanged(SwitchCompat switchView, boolean isChecked) {
		Repository.putBoolean(this.getContext(),
				Constants.Policy.HOME_WIZARD_MAIN_SWITCH, isChecked);
		if (isChecked) {
			Utils.forceStopSettingsPackage(getContext());
		}
		// Runs after the value is stored, because the controllers read it from the repository when
		// their state is updated.
		updatePreferenceStates();
		Log.i(TAG, "onSwitchChanged : " + isChecked);
	}

	@Override
	public void onResume() {
		// Checked on every resume, so entering DeX while the screen is in the background closes it
		// on return.
		if (Utils.isDeXModeEnabled(getContext())) {
			getActivity().finish();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregistering removes the switch bar's reference to this fragment; the null check covers
		// the case where the feature flag kept the bar unset.
		if (mMainSwitchBar != null) {
			mMainSwitchBar.removeOnSwitchChangeListener(this);
			mMainSwitchBar = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getPreferenceScreenResId() {
		return R.xml.home_wizard_main_screen;
	}

	@Override
	public int getScreenTitleResId() {
		return R.string.top_level_home_wizard;
	}
}
