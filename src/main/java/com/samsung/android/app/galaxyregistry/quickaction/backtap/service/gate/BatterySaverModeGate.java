/*
 * Gate that blocks back tap while battery saver is on. When the gate is used, the constructor
 * reads the current power save state and registers itself for power save change broadcasts. Each
 * broadcast rereads the state and tells the listener, which can then query isBlocking. When the
 * gate is not used, nothing is registered and the gate never blocks.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

public class BatterySaverModeGate extends BroadcastReceiver implements BackTapGate {

    private static final String TAG = "BatterySaverModeGate";

    private PowerManager mPowerManager;
    private boolean mActive = true;
    private boolean mIsUsed;

    private final IntentFilter mIntentFilter = new IntentFilter();

    private GateListener mGateListener;
    private BackTapGateImpl mBackTapGate = new BackTapGateImpl();

    public BatterySaverModeGate(Context context, boolean isUsed, GateListener gateListener) {
        mIsUsed = isUsed;

        // An unused gate keeps its listener and PowerManager null and registers no receiver, and
        // unregister then skips the unregister call.
        if(!mIsUsed) {
            return;
        }

        mGateListener = gateListener;

        mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mActive = !mPowerManager.isPowerSaveMode();

        mIntentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(this, mIntentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive, is used : " + mIsUsed + ", action : " + action);

        if(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
            // Active means power save is off. The value is read again from PowerManager rather
            // than from the intent.
            mActive = !mPowerManager.isPowerSaveMode();
            // The listener is notified on every change broadcast, even if the mode read back
            // matches the previous value.
            mGateListener.onGateChanged();
        }
    }

    @Override
    public boolean isBlocking() {
        return mBackTapGate.isBlocking(mIsUsed, mActive);
    }

    @Override
    public void unregister(Context context) {
        mBackTapGate.unregister(context, this, mIsUsed);
    }
}
