/*
 * Holds one recorded change to a registry key: the key, its old and new values, the changing
 * package, the time, a display title and breadcrumb, an optional intent, and the ExpressionBuilder
 * used to render the value. Instances are created only through the nested Builder and expose
 * getters only, so nothing changes a field after build.
 */
package com.samsung.android.app.galaxyregistry.registrywizard;

import android.content.Intent;

import com.samsung.android.app.galaxyregistry.registrywizard.expression.ExpressionBuilder;

public class RegistryItem {
    private String mKey;
    private String mTitle;
    private String mBreadcrumb;
    private String mPackage;
    private String mOldValue;
    private String mNewValue;
    /**
     * Milliseconds since the epoch, as passed to Calendar.setTimeInMillis and DateUtils by
     * RegistryDetailAdapter. It stays 0 if setTimestamp is never called.
     */
    private long mTimestamp;
    private Intent mIntent;
    /**
     * May be null. RegistryDetailAdapter then shows the raw new value instead of an expression.
     */
    private ExpressionBuilder mExpressionBuilder;

    private RegistryItem(
            String key, String title, String breadcrumb, String pkg,
            String oldValue, String newValue,
            long timestamp, Intent intent, ExpressionBuilder expressionBuilder) {
        mKey = key;
        mTitle = title;
        mBreadcrumb = breadcrumb;
        mPackage = pkg;
        mOldValue = oldValue;
        mNewValue = newValue;
        mTimestamp = timestamp;
        mIntent = intent;
        mExpressionBuilder = expressionBuilder;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBreadcrumb() {
        // Turns a comma-separated path into a display trail. For example, "A,B,C" becomes "A > B >
        // C". A null breadcrumb stays null.
        return mBreadcrumb != null ? mBreadcrumb.replace(",", " > ") : null;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getOldValue() {
        return mOldValue;
    }

    public String getNewValue() {
        return mNewValue;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public ExpressionBuilder getExpressionBuilder() {
        return mExpressionBuilder;
    }

    /**
     * The key and both values are required by the constructor; every other field is optional and
     * chained through setters. Fields never set stay null, and the timestamp stays 0.
     */
    public static class Builder {
        private String mKey;
        private String mTitle;
        private String mBreadcrumb;
        private String mPackage;
        private String mOldValue;
        private String mNewValue;
        private long mTimestamp;
        private Intent mIntent;
        private ExpressionBuilder mExpressionBuilder;

        public Builder(String key, String oldValue, String newValue) {
            mKey = key;
            mOldValue = oldValue;
            mNewValue = newValue;
        }

        public Builder setPackage(String pkg) {
            mPackage = pkg;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setBreadcrumb(String breadcrumb) {
            mBreadcrumb = breadcrumb;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public Builder setIntent(Intent intent) {
            mIntent = intent;
            return this;
        }

        public Builder setExpressionBuilder(ExpressionBuilder expressionBuilder) {
            mExpressionBuilder = expressionBuilder;
            return this;
        }

        /**
         * Each call creates a new RegistryItem from the current field values, so one Builder can
         * produce several items.
         */
        public RegistryItem build() {
            return new RegistryItem(
                    mKey,
                    mTitle,
                    mBreadcrumb,
                    mPackage,
                    mOldValue,
                    mNewValue,
                    mTimestamp,
                    mIntent,
                    mExpressionBuilder);
        }
    }
}
