/*
 * Lazily loads the candidate entries from a fixed asset through RegistryItemParser, and caches
 * them in this instance for later calls.
 */
package com.samsung.android.app.galaxyregistry.feature.registryparser;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RegistryItemProvider {
    private static final String DEFAULT_HISTORICAL_SETTINGS_PATH = "historical_settings.xml";
    private Map<String, CandidateRegistryItem> mCandidateMap;

    public RegistryItemProvider() {
        mCandidateMap = new HashMap<String, CandidateRegistryItem>();
    }

    public Map<String, CandidateRegistryItem> getCandidates(Context context) {
        // The cache is judged by emptiness. If parsing yields nothing, the asset is parsed again
        // on the next call. The caller gets the cached map itself, so any change it makes is seen
        // by later calls.
        if(mCandidateMap.isEmpty()) {
            RegistryItemParser parser = new RegistryItemParser();
            mCandidateMap.putAll(parser.parse(context, DEFAULT_HISTORICAL_SETTINGS_PATH));
        }
        return mCandidateMap;
    }
}
