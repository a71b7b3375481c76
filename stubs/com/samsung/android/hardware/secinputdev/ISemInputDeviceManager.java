// Stand-in for the device's input service "SemInputDeviceManagerService": an in-process binder
// keeping what it is told. Tests register a Stub with ShadowServiceManager.addBinderService.
package com.samsung.android.hardware.secinputdev;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface ISemInputDeviceManager extends IInterface {
    boolean isSupportMotion(String type) throws RemoteException;

    void enableMotion(String type, boolean enable, String packageName) throws RemoteException;

    void setMotionControl(String key, int value, String packageName) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, which is abstract and unpacks calls in onTransact, this one
     * implements the methods and overrides no onTransact.
     */
    class Stub extends Binder implements ISemInputDeviceManager {
        private static final String DESCRIPTOR = ISemInputDeviceManager.class.getCanonicalName();

        private boolean mSupported = true;
        private final Set<String> mEnabledMotions = new HashSet<>();
        private final Map<String, Integer> mMotionControls = new HashMap<>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISemInputDeviceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where AIDL's asInterface wraps it in
            // a Proxy.
            return local instanceof ISemInputDeviceManager ? (ISemInputDeviceManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public void setSupported(boolean supported) {
            mSupported = supported;
        }

        @Override
        public boolean isSupportMotion(String type) {
            return mSupported;
        }

        @Override
        public void enableMotion(String type, boolean enable, String packageName) {
            if (enable) {
                mEnabledMotions.add(type);
            } else {
                mEnabledMotions.remove(type);
            }
        }

        @Override
        public void setMotionControl(String key, int value, String packageName) {
            mMotionControls.put(key, value);
        }

        public boolean isMotionEnabled(String type) {
            return mEnabledMotions.contains(type);
        }

        /** The last value set for key, or null if none was. */
        public Integer getMotionControl(String key) {
            return mMotionControls.get(key);
        }
    }
}
