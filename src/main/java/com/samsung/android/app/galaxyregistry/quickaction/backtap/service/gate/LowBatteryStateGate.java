/*
 * Gate that blocks back tap while the battery is low. When the gate is used, it takes its starting
 * state from the current charge percentage. It then follows the system battery low and battery
 * okay broadcasts, and notifies the listener only when the state actually flips. An unused gate
 * registers nothing and never blocks.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class LowBatteryStateGate extends BroadcastReceiver implements BackTapGate {

    private static final String TAG = "LowBatteryStateGate";

    private BatteryManager mBatteryManager;
    private boolean mActive = true;
    private boolean mIsUsed;

    private final IntentFilter mIntentFilter = new IntentFilter();

    private GateListener mGateListener;
    private BackTapGateImpl mBackTapGate = new BackTapGateImpl();

    public LowBatteryStateGate(Context context, boolean isUsed, GateListener gateListener) {
        mIsUsed = isUsed;

        if(!mIsUsed) {
            return;
        }

        mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

        // The capacity is a percentage. At 15 or below the gate starts out blocking, so 15 blocks
        // and 16 does not; after that only the broadcasts change the state.
        if(mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) <= 15) {
            mActive = false;
        }

        // The listener is set only for a used gate, which is the only kind that receives
        // broadcasts.
        mGateListener = gateListener;

        mIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        mIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);

        context.registerReceiver(this, mIntentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive, is used : " + mIsUsed + ", action : " + action);

        // The mActive checks drop repeated broadcasts, so a second BATTERY_LOW while already
        // blocking triggers no extra notification.
        if(Intent.ACTION_BATTERY_LOW.equals(action) && mActive) {
            mActive = false;
            mGateListener.onGateChanged();
        } else if(Intent.ACTION_BATTERY_OKAY.equals(action) && !mActive) {
            mActive = true;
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
