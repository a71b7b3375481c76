/*
 * Interface for a gate that reports whether it blocks and notifies a listener on change.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate;

import android.content.Context;

public interface BackTapGate {

    interface GateListener {
        void onGateChanged();
    }

    boolean isBlocking();
    void unregister(Context context);
}
