package com.samsung.android.app.galaxyregistry;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.samsung.android.app.galaxyregistry";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG      = false;
    public static final int VERSION_CODE = 104800000;
    public static final String VERSION_NAME = "1.0.48";
}
