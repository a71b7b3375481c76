/*
 * Contract for one action: run(context, configKey) performs it and returns a success flag.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;

public abstract class AbsActionDispatcher {
    public abstract boolean run(Context context, String configKey);
}
