// Stand-in for the routines SDK's ToggleTemplate: an on/off action's title, labels and default.
package com.samsung.android.sdk.routines.v3.template;

public class ToggleTemplate extends UiTemplate {
    private final String mTitle;
    private final String mOnLabel;
    private final String mOffLabel;
    private final boolean mDefaultSelection;

    private ToggleTemplate(Builder builder) {
        mTitle = builder.mTitle;
        mOnLabel = builder.mOnLabel;
        mOffLabel = builder.mOffLabel;
        mDefaultSelection = builder.mDefaultSelection;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOnLabel() {
        return mOnLabel;
    }

    public String getOffLabel() {
        return mOffLabel;
    }

    public boolean getDefaultSelection() {
        return mDefaultSelection;
    }

    public static class Builder {
        private String mTitle;
        private String mOnLabel;
        private String mOffLabel;
        private boolean mDefaultSelection;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setOnLabel(String label) {
            mOnLabel = label;
            return this;
        }

        public Builder setOffLabel(String label) {
            mOffLabel = label;
            return this;
        }

        public Builder setDefaultSelection(boolean selection) {
            mDefaultSelection = selection;
            return this;
        }

        public ToggleTemplate build() {
            return new ToggleTemplate(this);
        }
    }
}
