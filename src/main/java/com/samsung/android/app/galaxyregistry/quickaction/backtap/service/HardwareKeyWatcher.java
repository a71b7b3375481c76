/*
 * Watches for the system broadcast that closes system dialogs and tells one listener when its
 * reason extra is the home key or recent apps. A caller sets the listener first, which also
 * creates the inner receiver. It then calls startWatch to register the receiver and stopWatch to
 * unregister it. The mIsWatching flag is shared by the two calls, so stopWatch only unregisters
 * after a startWatch.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareKeyWatcher {
    static final String TAG = "HardwareKeyWatcher";

    /**
     * Called on the receiver's thread only when the broadcast's reason is "homekey" or
     * "recentapps".
     */
    public interface OnHardwareKeysPressedListener {
        void onRecentsOrHomeButtonPressed();
    }

    private Context mContext;
    private InnerReceiver mReceiver;
    private IntentFilter mFilter;
    private OnHardwareKeysPressedListener mListener;
    private boolean mIsWatching;

    public HardwareKeyWatcher(Context context) {
        this.mContext = context;

        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The filter matches only ACTION_CLOSE_SYSTEM_DIALOGS, and priority 1000 places this
        // receiver early in the delivery order for that action.
        mFilter.setPriority(1000);
    }

    public void setOnHardwareKeysPressedListener(OnHardwareKeysPressedListener listener) {
        mListener = listener;
        // The receiver is created once and kept when the listener is replaced, so a registered
        // receiver starts calling the new listener.
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    public void startWatch() {
        // Before any listener has been set, mReceiver is null and this call registers nothing.
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
            mIsWatching = true;
        }
    }

    public void stopWatch() {
        if (mReceiver != null && mIsWatching) {
            mContext.unregisterReceiver(mReceiver);
            mIsWatching = false;
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY           = "reason";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS   = "recentapps";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY      = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason extra are ignored; any other reason is logged but
                // notifies no one.
                if (reason != null) {
                    Log.e(TAG,"action:"+action+",reason:"+reason);
                    if (mListener != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) ||
                                reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                        {
                            // Press Task or Homekey.
                            mListener.onRecentsOrHomeButtonPressed();
                        }
                    }
                }
            }
        }
    }
}
