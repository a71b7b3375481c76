/*
 * Backs the search wizard's "hide tag suggestions" switch with a boolean held in Repository and
 * logs each change. isChecked reads the flag and treats a missing value as false. setChecked
 * stores the new state, logs it as 1 or 0, and always reports success.
 */
package com.samsung.android.app.galaxyregistry.searchwizard;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.core.TogglePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;

public class HideTagSuggestionTogglePreferenceController extends TogglePreferenceController {

    /**
     * This Policy key may be remote-managed, in which case Repository routes reads and writes
     * through PolicySyncAdapter.
     */
    private final String PREFS_KEY = Constants.Policy.SEARCH_WIZARD_HIDE_TAG_SUGGESTION;

    public HideTagSuggestionTogglePreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override

    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public boolean isChecked() {
        return Repository.getBoolean(mContext, PREFS_KEY, false);
    }

    @Override
    public boolean setChecked(boolean isChecked) {
        Repository.putBoolean(mContext, PREFS_KEY, isChecked);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_SEARCH_OPTIONS_MAIN,
                EventLogger.EVENT_ID_MENU_HIDE_TAGS, null, (isChecked ? 1 : 0));
        // Returning true means the toggle always accepts the change, even though the write is not
        // checked.
        return true;
    }
}
