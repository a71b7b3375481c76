/*
 * Settings screen where the user picks the capture mode that the screenshot action reads; each
 * radio preference's key is one mode value. onCreate makes this fragment the click listener of
 * every preference, then checks the one matching the stored mode. A click stores the clicked key
 * in Repository under CONFIG_KEY_MODE, refreshes the check marks and closes the hosting activity.
 */
package com.samsung.android.app.galaxyregistry.feature.action.config;

import android.os.Bundle;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;

public class ScreenshotConfigSettings extends DashboardFragment implements RadioButtonGearPreference.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps walk getPreferenceScreen(), so they come after super.onCreate.
        createPreferences();
        updateStates();
    }

    @Override
    public void onRadioButtonClicked(RadioButtonGearPreference rb) {
        Repository.putString(getContext(), Constants.ConfigCaptureAction.CONFIG_KEY_MODE, rb.getKey());
        updateStates();
        getActivity().finish();
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.capture_options_screen;
    }

    private void createPreferences() {
        final int count = this.getPreferenceScreen().getPreferenceCount();
        for(int i=0;i<count;i++){
            // Every preference on the screen is cast to RadioButtonGearPreference, so any other
            // preference type in the XML would throw ClassCastException here.
            RadioButtonGearPreference rb = (RadioButtonGearPreference) getPreferenceScreen().getPreference(i);
            rb.setOnClickListener(this);
        }
    }

    private void updateStates(){
        // With nothing stored the mode defaults to MODE_SHARE; keys are compared ignoring case, so
        // matching preferences are checked and all others cleared.
        String capturedMode = Repository.getString(getContext(), Constants.ConfigCaptureAction.CONFIG_KEY_MODE, Constants.ConfigCaptureAction.MODE_SHARE);

        final int count = this.getPreferenceScreen().getPreferenceCount();
        for(int i=0;i<count;i++){
            RadioButtonGearPreference rb = (RadioButtonGearPreference) getPreferenceScreen().getPreference(i);
            if(rb.getKey().equalsIgnoreCase(capturedMode)){
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.share_screenshot;
    }
}
