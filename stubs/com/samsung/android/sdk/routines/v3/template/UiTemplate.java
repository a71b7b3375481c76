// Stand-in for the routines SDK's UiTemplate: the contents the Routines app shows for an action.
package com.samsung.android.sdk.routines.v3.template;

public class UiTemplate {
    private static final UiTemplate EMPTY = new UiTemplate();

    protected UiTemplate() {
    }

    public static UiTemplate emptyContents() {
        return EMPTY;
    }
}
