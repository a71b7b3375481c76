// Stand-in for the routines SDK's RoutineSdkProvider: holds the action handler that the
// Routines app calls.
package com.samsung.android.sdk.routines.v3;

import com.samsung.android.sdk.routines.v3.interfaces.RoutineActionHandler;

public class RoutineSdkProvider {
    private static final RoutineSdkProvider sInstance = new RoutineSdkProvider();

    private volatile RoutineActionHandler mActionHandler;

    public static RoutineSdkProvider getInstance() {
        return sInstance;
    }

    /** The first handler (for conditions) is not kept: the app passes none. */
    public void setHandler(Object conditionHandler, RoutineActionHandler actionHandler) {
        mActionHandler = actionHandler;
    }

    public RoutineActionHandler getActionHandler() {
        return mActionHandler;
    }
}
