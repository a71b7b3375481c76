/*
 * Shared gate logic: computes blocking from the used and active flags, and unregisters a receiver
 * only for a gate that registered one.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate;

import android.content.BroadcastReceiver;
import android.content.Context;

public class BackTapGateImpl implements BackTapGate {

    /**
     * A gate blocks only when it is in use and its condition is inactive, so an unused gate never
     * blocks.
     */
    public boolean isBlocking(boolean isUsed, boolean active) {
        return isUsed && !active;
    }

    public void unregister(Context context, BroadcastReceiver receiver, boolean isUsed) {
        if (isUsed) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void unregister(Context context) {

    }
}
