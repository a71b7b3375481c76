/*
 * A read-only record of one candidate registry entry, built from a Bundle with five string fields,
 * each falling back to a fixed default when the field is missing.
 */
package com.samsung.android.app.galaxyregistry.feature.registryparser;

import android.os.Bundle;

public class CandidateRegistryItem {
    private String mSource;
    private String mKey;
    private String mTemplate;
    private String mMenuKey;
    private String mPackage;

    /**
     * Bundle.getString with a default also returns the default when the stored value is null, so
     * attributes the parser stored as null become "database", "unspecified" or "".
     */
    public CandidateRegistryItem(Bundle bundle) {
        mSource = bundle.getString("source", "database");
        mKey = bundle.getString("key", "");
        mTemplate = bundle.getString("template", "unspecified");
        mMenuKey = bundle.getString("menu_key", "");
        mPackage = bundle.getString("package", "");
    }

    public String getSource() {
        return mSource;
    }

    public String getKey() {
        return mKey;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getMenuKey() {
        return mMenuKey;
    }

    public String getPackage() {
        return mPackage;
    }
}
