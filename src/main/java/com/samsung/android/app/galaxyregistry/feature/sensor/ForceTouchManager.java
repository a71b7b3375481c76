/*
 * Turns a motion feature on and off through a system input-device service found by reflection, and
 * pushes its mode and threshold from stored settings. The binder is looked up once, in the
 * constructor. Support is asked of that service once, and the answer is cached in a static field
 * shared by every instance. Availability also depends on two secure settings, the long-press
 * timeout and a tap-duration flag. getExclusiveSettingsUris exposes both, so callers can watch
 * them and run the status update again.
 */
package com.samsung.android.app.galaxyregistry.feature.sensor;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.hardware.secinputdev.ISemInputDeviceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ForceTouchManager {
    private static final String TAG = "ForceTouchManager";
    private Context mContext;
    private ISemInputDeviceManager mInputService;
    public static final int AVAILABLE = 0;
    public static final int UNSUPPORTED = 1;
    public static final int BLOCKED_BY_TAP_AND_HOLD_DELAY = 2;
    public static final int BLOCKED_BY_TAP_DURATION = 3;
    /**
     * Null means not yet checked. After the first isSupported call it holds true or false for the
     * whole process, even for instances made later.
     */
    public static Boolean mSupported;

    private static final String MOTION_ENABLE_TYPE_AIVF = "AIVF";
    public static final String MOTION_CONTROL_TYPE_AIVF_EVENT = "AIVF_EVENT";
    public static final String MOTION_CONTROL_TYPE_AIVF_THRESHOLD = "AIVF_THRESHOLD";
    public static final String MOTION_CONTROL_TYPE_AIVF_VOLUME = "AIVF_VOLUME";

    private final String TAP_DURATION_ENABLED = "tap_duration_enabled";
    private static final String INPUT_SERVICE_NAME = "SemInputDeviceManagerService";

    /**
     * mInputService stays null if the lookup fails. The enable and control calls then fail inside
     * their try blocks and return false.
     */
    public ForceTouchManager(Context context) {
        mContext = context;
        mInputService = getInputService();
    }

    /**
     * Order matters: unsupported devices get the switch forced off, while conditionally blocked
     * ones keep the stored switch and send nothing to the service. Only an AVAILABLE status pushes
     * the switch state, and then the mode and threshold when it is on.
     */
    public void updateServiceStatusBySettings() {
        int status = getAvailabilityStatus();
        if(status == UNSUPPORTED) {
            Log.e(TAG, "feature is not supported");
            Repository.putBoolean(mContext, Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false);
            return;
        }
        if(status != AVAILABLE) {
            Log.e(TAG, "feature is conditionally blocked : " + status);
            return;
        }
        boolean enabled = Repository.getBoolean(mContext, Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false);
        // The motion feature is also sent the off state, so turning the switch off disables it at
        // the service.
        enableMotion(enabled);
        if(enabled) {
            // An unset threshold defaults to 0 and is sent as it stands.
            int threshold = Repository.getInt(mContext, Constants.ForceTouch.FORCE_TOUCH_THRESHOLD, 0);
            String type = Repository.getString(mContext, Constants.ForceTouch.FORCE_TOUCH_ACTION_TYPE, Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL);
            // Any action type other than the volume-control option selects AIVF_EVENT. With the
            // stored type unset, it defaults to volume control, so AIVF_VOLUME is set to 1.
            setMotionControl(Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL.equals(type) ? MOTION_CONTROL_TYPE_AIVF_VOLUME : MOTION_CONTROL_TYPE_AIVF_EVENT, 1);
            setMotionControl(MOTION_CONTROL_TYPE_AIVF_THRESHOLD, threshold);
        }
    }

    /**
     * Returns true only if the service call raises nothing. Remote errors and a null service are
     * both caught, and the method returns false.
     */
    public boolean enableMotion(boolean enable) {
        try {
            mInputService.enableMotion(MOTION_ENABLE_TYPE_AIVF, enable, mContext.getPackageName());
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    public boolean setMotionControl(String key, int data) {
        try {
            mInputService.setMotionControl(key, data, mContext.getPackageName());
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * android.os.ServiceManager is reached by reflection, and the named binder is wrapped in the
     * interface proxy. Null is returned if any step fails.
     */
    private ISemInputDeviceManager getInputService() {
        ISemInputDeviceManager service = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            if(getService == null) {
                Log.d(TAG, "method getService is null");
                return service;
            }
            // getService is static, so the receiver object passed to invoke is ignored.
            Object binderObject = getService.invoke(new Object(), INPUT_SERVICE_NAME);
            if(binderObject == null) {
                Log.d(TAG, "binder is null");
                return service;
            }

            IBinder binder = (IBinder) binderObject;
            service = ISemInputDeviceManager.Stub.asInterface(binder);
            if(service == null) {
                Log.d(TAG, "service is null");
                return service;
            }
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, e.getMessage());
        }

        return service;
    }

    /**
     * The checks run in a fixed order, and the first one that matches decides the status: support,
     * then long-press timeout, then the tap-duration flag.
     */
    public int getAvailabilityStatus() {
        if(!isSupported()) {
            Log.d(TAG, "feature is not supported");
            return UNSUPPORTED;
        }

        // If the timeout is unset it defaults to 500, which passes. A value such as 400 is below
        // 500 and gives BLOCKED_BY_TAP_AND_HOLD_DELAY.
        int duration = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 500);
        if(duration < 500) {
            Log.d(TAG, "blocked by tap and hold delay : " + duration);
            return BLOCKED_BY_TAP_AND_HOLD_DELAY;
        }

        // Any positive value of the flag counts as enabled and blocks the feature.
        boolean isEnable = Settings.Secure.getInt(mContext.getContentResolver(), TAP_DURATION_ENABLED, 0) > 0;
        if(isEnable) {
            Log.d(TAG, "blocked by tap duration : " + isEnable);
            return BLOCKED_BY_TAP_DURATION;
        }

        return AVAILABLE;
    }

    /**
     * Checked at most once per process: a null service or a RemoteException caches false, and
     * later calls do not ask again.
     */
    private boolean isSupported() {
        if(mSupported == null) {
            mSupported = false;
            try {
                if (mInputService != null && mInputService.isSupportMotion(MOTION_ENABLE_TYPE_AIVF)) {
                    mSupported = true;
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return mSupported;
    }

    /**
     * These are the two settings read in getAvailabilityStatus, and a change to either can change
     * the blocked status.
     */
    public List<Uri> getExclusiveSettingsUris() {
        List<Uri> uris = new ArrayList<>();
        uris.add(Settings.Secure.getUriFor(Settings.Secure.LONG_PRESS_TIMEOUT));
        uris.add(Settings.Secure.getUriFor(TAP_DURATION_ENABLED));
        return uris;
    }
}
