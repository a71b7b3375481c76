/*
 * Simulates one back press through a new Instrumentation and always returns true.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;

public class BackKeyActionDispatcher extends AbsActionDispatcher{
    private static final String TAG = "BackKeyActionDispatcher";

    public boolean run(final Context context, final String configKey) {
        final Instrumentation inst= new Instrumentation();
        // The synchronous call blocks until the down and up events are injected, and it throws if
        // called on the main application thread.
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        return true;
    }
}
