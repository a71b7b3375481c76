/*
 * Gate that blocks back tap unless the device is both unlocked and interactive. When the gate is
 * used, it registers for screen on, screen off and user present broadcasts, then reads the current
 * keyguard and power state. Every such broadcast recomputes the active flag from those two
 * services and notifies the listener, even when the value did not change. An unused gate registers
 * nothing and never blocks.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

public class DeviceUnlockStateGate extends BroadcastReceiver implements BackTapGate {

    private static final String TAG = "DeviceUnlockStateGate";

    private KeyguardManager mKeyguardManager;
    private PowerManager mPowerManager;
    private boolean mActive = true;
    private boolean mIsUsed;

    private final IntentFilter mIntentFilter = new IntentFilter();

    private GateListener mGateListener;
    private BackTapGateImpl mBackTapGate = new BackTapGateImpl();

    public DeviceUnlockStateGate(Context context, boolean isUsed, GateListener gateListener) {
        mIsUsed = isUsed;

        // Returning early leaves both managers and the listener null, so an unused gate holds no
        // receiver to unregister.
        if (!mIsUsed) {
            return;
        }

        mGateListener = gateListener;
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);

        context.registerReceiver(this, mIntentFilter);
        mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // Read the current state now, because the broadcasts only report later changes.
        mActive = !mKeyguardManager.inKeyguardRestrictedInputMode() && mPowerManager.isInteractive();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive, is used : " + mIsUsed + ", action : " + action);

        // The action is only used as a trigger: the state always comes from querying the keyguard
        // and power services, not from which broadcast arrived.
        if(Intent.ACTION_USER_PRESENT.equals(action) ||
                Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            // A lock screen makes the gate inactive even when the screen is on. For example,
            // SCREEN_ON while the keyguard shows keeps the gate blocking until USER_PRESENT
            // arrives after unlock.
            if(mKeyguardManager.inKeyguardRestrictedInputMode()) {
                mActive = false;
            } else {
                if(mPowerManager.isInteractive()) {
                    mActive = true;
                } else {
                    mActive = false;
                }
            }

            // This runs for every matching broadcast, so the listener can be told of a change that
            // did not alter mActive.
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
