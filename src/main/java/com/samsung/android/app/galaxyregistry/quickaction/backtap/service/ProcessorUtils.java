/*
 * Holds the shared constants for back-tap processing: action codes returned by PostProcessing, the
 * tap-gap and front-tap windows in nanoseconds, and window sizes. It also holds one mutable peak
 * threshold that setPeakThreshold sets from a sensitivity step.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import android.os.Build;
import android.util.Log;

public class ProcessorUtils {
    static final String TAG                             = "BackTapService";
    /**
     * Result codes returned by PostProcessing.processQueue.
     */
    static final int    ACTION_NONE                     = -1;
    static final int    ACTION_DOUBLE_TAP               = 2;
    static final int    ACTION_TRIPLE_TAP               = 3;
    /**
     * Not final: setPeakThreshold replaces this value at runtime.
     */
    static float        MIN_PEAK_THRESHOLD              = 0.05f;
    static final float  MIN_TAP_CONFIDENCE              = 0.99f;
    static final long   THRESHOLD_DIFF_TAP              = 500000000L; // 500 milliseconds in nano.
    static final long   THRESHOLD_DIFF_FRONT_TAP        = 100000000L; // 100 milliseconds in nano.
    static final long   THRESHOLD_WAIT_TIME             = 400000000L; // 400 milliseconds in nano.
    static final int    FRAME_LEN                       = 400;
    static final int    ML_WINDOW_LEN                   = 48;
    static final long   ML_WINDOW_LEN_IN_TIME           = 120000000L; // 120 milliseconds in nano.
    static final int    RAW_THRESHOLD_POSITIVE          = 60;
    static final int    RAW_THRESHOLD_NEGATIVE          = -60;
    static final int    MAX_FT_QUEUE_LENGTH             = 20;   // Alloted queue length for Front tap locations.
    /**
     * Evaluated once at class load from Build.MODEL and chooses the formula in setPeakThreshold.
     */
    public static final boolean ISFOLD4MODEL = (Build.MODEL.contains("F936") || Build.MODEL.contains("SC55"));

    public static final int SENSITIVITY_MAX_STEP = 2;

    public static void setPeakThreshold(int settingVal) {
        if (ISFOLD4MODEL) {
            // A higher step lowers the threshold. Step 2 gives 0.01 here and 0.05 below; step 0
            // gives 0.16 here and 0.25 below.
            MIN_PEAK_THRESHOLD = 0.01f + 0.075f * (SENSITIVITY_MAX_STEP - settingVal);
        } else {
            MIN_PEAK_THRESHOLD = 0.05f + 0.1f * (SENSITIVITY_MAX_STEP - settingVal);
        }
        Log.i(TAG, "MIN_PEAK_THRESHOLD set to : " + MIN_PEAK_THRESHOLD);
    }

}
