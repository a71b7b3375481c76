package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Keeps the last FRAME_LEN samples of the high-pass filtered acceleration (ax, ay, az) and of the
 * angle channels (gx, gy, gz), and finds the tap peaks in the acceleration for
 * BackTapDetectionService, which reads and resets the peak state.
 *
 * A major peak is a local maximum of the filtered acceleration magnitude (in g) above
 * MIN_PEAK_THRESHOLD; rightCount counts the samples after it. A larger peak before the window is
 * taken replaces it. A minor peak is another local maximum above the threshold and above half the
 * major peak.
 */
public class SensorEventProcessor {
    /** Corner frequency of the high-pass filter that removes gravity and hand movement. */
    private static final float HIGH_PASS_CUTOFF_HZ = 5f;

    static final Frame ax = new Frame();
    static final Frame ay = new Frame();
    static final Frame az = new Frame();
    static final Frame gx = new Frame();
    static final Frame gy = new Frame();
    static final Frame gz = new Frame();

    static boolean hasMajorPeak;
    /** Time of the major peak. */
    static long timestamp;
    /** Samples since the major peak. */
    static int rightCount;
    static int nMinorPeaks;
    static long lastMinorPeakTimeStamp;
    static long lastWindowEndTimeStamp;

    private static float sMajorPeakValue;

    private final HighPassFilter mFilter = new HighPassFilter();
    private final Point3f mPoint = new Point3f(0, 0, 0);
    private boolean mFilterReady;
    private float mPrevValue;
    private float mPrevPrevValue;
    private long mPrevTimestamp;

    /** Clears the windows and the peak state and applies the sensitivity setting (0 to 2). */
    public void reset(int sensitivity) {
        ProcessorUtils.setPeakThreshold(sensitivity);
        ax.clear();
        ay.clear();
        az.clear();
        gx.clear();
        gy.clear();
        gz.clear();
        hasMajorPeak = false;
        timestamp = 0;
        rightCount = 0;
        nMinorPeaks = 0;
        lastMinorPeakTimeStamp = 0;
        lastWindowEndTimeStamp = 0;
        mFilterReady = false;
        mPrevValue = 0;
        mPrevPrevValue = 0;
    }

    /**
     * Adds one sample; TYPE_GYROSCOPE goes to the angle channels, any other type is acceleration.
     * interval is the sampling interval in nanoseconds.
     */
    public void updateData(int sensorType, float x, float y, float z, long time, long interval) {
        if (sensorType == Sensor.TYPE_GYROSCOPE) {
            gx.add(x);
            gy.add(y);
            gz.add(z);
            return;
        }

        mPoint.setX(x);
        mPoint.setY(y);
        mPoint.setZ(z);
        if (!mFilterReady) {
            mFilter.init(mPoint);
            mFilterReady = true;
        }
        float rc = 1f / (2f * (float) Math.PI * HIGH_PASS_CUTOFF_HZ);
        mFilter.setPara(rc / (rc + interval / 1e9f));
        Point3f p = mFilter.update(mPoint);
        ax.add(p.getX());
        ay.add(p.getY());
        az.add(p.getZ());

        float value = (float) Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY()
                + p.getZ() * p.getZ()) / SensorManager.GRAVITY_EARTH;
        // The filter settles while the window fills, so peaks are looked for only in a full one.
        if (!az.checkIfNotFull()) {
            findPeak(value);
        }
        mPrevPrevValue = mPrevValue;
        mPrevValue = value;
        mPrevTimestamp = time;
    }

    /** Checks whether the previous sample, now followed by value, is a peak. */
    private void findPeak(float value) {
        if (hasMajorPeak) {
            rightCount++;
        }
        if (!(mPrevValue > mPrevPrevValue && mPrevValue >= value
                && mPrevValue > ProcessorUtils.MIN_PEAK_THRESHOLD)) {
            return;
        }
        if (!hasMajorPeak || mPrevValue > sMajorPeakValue) {
            if (hasMajorPeak && sMajorPeakValue > mPrevValue / 2) {
                addMinorPeak(timestamp);
            }
            hasMajorPeak = true;
            sMajorPeakValue = mPrevValue;
            timestamp = mPrevTimestamp;
            rightCount = 1;
        } else if (mPrevValue > sMajorPeakValue / 2) {
            addMinorPeak(mPrevTimestamp);
        }
    }

    private void addMinorPeak(long time) {
        nMinorPeaks++;
        lastMinorPeakTimeStamp = Math.max(lastMinorPeakTimeStamp, time);
    }

    /** The last FRAME_LEN values of one channel; index 0 is the oldest. */
    static final class Frame {
        private final float[] mValues = new float[ProcessorUtils.FRAME_LEN];
        private int mNext;
        private int mCount;

        void add(float value) {
            mValues[mNext] = value;
            mNext = (mNext + 1) % mValues.length;
            if (mCount < mValues.length) {
                mCount++;
            }
        }

        boolean checkIfNotFull() {
            return mCount < mValues.length;
        }

        float getValueAt(int index) {
            int oldest = checkIfNotFull() ? 0 : mNext;
            return mValues[(oldest + index) % mValues.length];
        }

        void clear() {
            mNext = 0;
            mCount = 0;
        }
    }
}
