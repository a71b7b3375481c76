// Stand-in for the analytics SDK's Configuration: the app's tracking settings.
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    private String mTrackingId;
    private String mVersion;
    private boolean mAlwaysRunningApp;
    private boolean mAutoDeviceId;

    public Configuration setTrackingId(String trackingId) {
        mTrackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        mVersion = version;
        return this;
    }

    public Configuration setAlwaysRunningApp(boolean alwaysRunningApp) {
        mAlwaysRunningApp = alwaysRunningApp;
        return this;
    }

    public Configuration enableAutoDeviceId() {
        mAutoDeviceId = true;
        return this;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isAlwaysRunningApp() {
        return mAlwaysRunningApp;
    }

    public boolean isAutoDeviceId() {
        return mAutoDeviceId;
    }
}
