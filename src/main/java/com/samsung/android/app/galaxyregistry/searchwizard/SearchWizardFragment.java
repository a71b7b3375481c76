/*
 * Sets up the search wizard options screen: its title, its preference XML, and the three
 * controllers for display order, create shortcut and hide tag suggestions.
 */
package com.samsung.android.app.galaxyregistry.searchwizard;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchWizardFragment extends DashboardFragment {
    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_search_wizard;
    }

    @Override
    protected int getPreferenceScreenResId(){
        return R.xml.search_wizard_main_screen;
    }

    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        List<BasePreferenceController> controllers = new ArrayList<>();

        // DisplayOrderPreferenceController looks up its Policy key on this screen, so
        // search_wizard_main_screen needs a DropDownPreference with that key for its value and
        // summary color to be set. Each controller is given the same key it stores under.
        controllers.add(new DisplayOrderPreferenceController(context, Constants.Policy.SEARCH_WIZARD_DISPLAY_ORDER));
        controllers.add(new CreateShortcutTogglePreferenceController(context, Constants.Policy.SEARCH_WIZARD_CREATE_SHORTCUT));
        controllers.add(new HideTagSuggestionTogglePreferenceController(context, Constants.Policy.SEARCH_WIZARD_HIDE_TAG_SUGGESTION));

        return controllers;
    }
}
