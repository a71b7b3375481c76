/*
 * Controls a preference that is always available and whose summary names the capture action mode
 * stored in the repository, drawn in the primary dark color. The mode defaults to share when
 * nothing is stored, and any stored value other than the share mode shows the basic-mode text.
 */
package com.samsung.android.app.galaxyregistry.quickaction;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class CaptureActionPreferenceController extends BasePreferenceController {
  public CaptureActionPreferenceController(Context context, String key) {
    super(context, key);
  }

  @Override
  protected void refreshSummary(Preference preference) {
    // The color is set before the base class refreshes the summary text.
    SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
    super.refreshSummary(preference);
  }

  @Override
  public int getAvailabilityStatus() {
    return AVAILABLE;
  }

  @Override
  public CharSequence getSummary() {
    String mode =
        Repository.getString(mContext, Constants.ConfigCaptureAction.CONFIG_KEY_MODE,
            Constants.ConfigCaptureAction.MODE_SHARE);

    return mContext.getString(
        Constants.ConfigCaptureAction.MODE_SHARE.equals(mode) ?
            R.string.action_capture_config_mode_share : R.string.action_capture_config_mode_basic);
  }
}
