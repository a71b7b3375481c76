/*
 * Runs as a foreground service that reads the accelerometer, classifies tap-like windows with a
 * TensorFlow Lite model and turns queued back taps into a double or triple tap that runs the
 * stored action. A start command adds an overlay view and creates three gates, and their shared
 * listener registers or unregisters the sensor listener. Each sample goes into
 * SensorEventProcessor along with three angles derived from it. Once a window with enough samples
 * after its peak is accepted, processSingleTap classifies it and appends accepted taps to mQueue,
 * which checkProcessQueue hands to PostProcessing. Home/recents presses and outside touches on the
 * overlay record front-touch times into mFtQueue, which PostProcessing also reads, but only while
 * mHasRecordingStarted is true.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate.BackTapGate;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate.BatterySaverModeGate;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate.DeviceUnlockStateGate;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.gate.LowBatteryStateGate;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

import com.samsung.android.compat.SemPlatform;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.tensorflow.lite.Interpreter;

/**
 * Service that detects back taps from sensor data, post-processes them and executes the matched action
 */
public class BackTapDetectionService extends Service implements SensorEventListener {
    /** Values for the service mode extra */
    public static final String MODE_START = "start";
    public static final String MODE_STOP  = "stop";
    public static final String MODE_UPDATE = "update";
    public static final String EXTRA_OPTION = "option";
    public static final String EXTRA_FROM = "extra";
    /**
     * Interval passed with every sample to SensorEventProcessor.updateData: 2,500,000 ns is 2.5
     * ms, or 400 samples per second.
     */
    private static final Long sSamplingIntervalInNano = 2500000L;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    /**
     * True only between a successful startServiceInternal and the next stopServiceInternal. Sensor
     * callbacks, key presses and overlay touches all check it before recording anything.
     */
    private boolean mHasRecordingStarted = false;
    /**
     * The notification check in mHandler runs first at RETRY_INTERVAL and then retries while arg1
     * is below this, so it runs at most 16 times, one second apart.
     */
    private static final int MAX_RETRY_COUNT = 15;
    private static final long RETRY_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    private HardwareKeyWatcher mHardwareKeyWatcher;
    private SensorEventProcessor mSensorEventProcessor = new SensorEventProcessor();
    private PostProcessing mPostProcessing = new PostProcessing();
    /**
     * The order of the constants must match the model's seven output columns, because
     * processSingleTap maps the argmax column index straight to TapType.values()[index].
     */
    private enum TapType{
        BackTap, LeftEdge, RightEdge, TopEdge, BottomEdge, FalseTap, NoTap
    }
    /**
     * Timestamps of back taps the model accepted, oldest first. Any rejected window clears it, so
     * it only ever holds a run of consecutive accepted taps.
     */
    private ArrayDeque<Long> mQueue = new ArrayDeque<>();
    /**
     * Ring buffer of front-touch times in elapsedRealtimeNanos. mFtQInd is the next slot to write
     * and wraps to 0 at MAX_FT_QUEUE_LENGTH. Restarting only resets the index, so older entries
     * remain until they are overwritten.
     */
    private long[] mFtQueue = new long[ProcessorUtils.MAX_FT_QUEUE_LENGTH];
    private int mFtQInd = 0;
    private View mFrontFloatingView;

    private LowBatteryStateGate mLowBatteryStateGate;
    private DeviceUnlockStateGate mDeviceUnlockStateGate;
    private BatterySaverModeGate mBatterySaverModeGate;
    private Interpreter mInterpreter;
    /**
     * Flat model input of 288 rows holding six channels of ML_WINDOW_LEN samples in the order az,
     * ay, ax, gz, gy, gx. The writes stay in bounds only while 6 × ML_WINDOW_LEN is at most 288.
     */
    private float[][] mInput = new float[288][1];
    /**
     * One score per TapType, in declaration order.
     */
    private float[][] mOutput = new float[1][7];

    /** Creates an instance. */
    public BackTapDetectionService() {
        super();
    }

    @Override
    public void onCreate() {
        Log.i(ProcessorUtils.TAG, "onCreate");
        // Promotes the service to the foreground before any sensor or view setup is done.
        setForegroundService();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mHardwareKeyWatcher = new HardwareKeyWatcher(this);
        mHardwareKeyWatcher.setOnHardwareKeysPressedListener(
                new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
                    @Override
                    public void onRecentsOrHomeButtonPressed() {
                        Log.d(ProcessorUtils.TAG, "onHomePressed");
                        long t = SystemClock.elapsedRealtimeNanos();
                        if(mHasRecordingStarted) {
                            // Records the press time only while recording. Example with a length
                            // of 4: after slot 3 is written the index becomes 4 and wraps back to
                            // 0.
                            mFtQueue[mFtQInd++] = t;
                            if(mFtQInd == ProcessorUtils.MAX_FT_QUEUE_LENGTH)
                                mFtQInd = 0;
                        }
                    }
                });
        mHardwareKeyWatcher.startWatch();

        // If the asset cannot be loaded, mInterpreter stays null, and onDestroy skips closing it.
        try{
            mInterpreter = new Interpreter(loadModelFile(), null);
        }catch (IOException e){
            Log.i(ProcessorUtils.TAG, "Failed to load model file : " + e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        Log.i(ProcessorUtils.TAG, "onDestroy");
        // Removes the overlay and unregisters the sensor before the gates are released, so no gate
        // callback can restart recording during teardown.
        removeFrontFloatingView();
        stopServiceInternal();
        unregisterGates();
        mHardwareKeyWatcher.stopWatch();
        if (mInterpreter != null) {
            mInterpreter.close();
        }
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(ProcessorUtils.TAG, "onStartCommand");

        // A null intent, which the system delivers when it restarts a START_STICKY service, is
        // treated as a start. A missing EXTRA_FROM is logged as null.
        String mode = (intent == null) ? MODE_START : intent.getStringExtra(EXTRA_OPTION);
        Log.i(ProcessorUtils.TAG, "mode : " + mode + ", from : " + ((intent == null) ? null :
                intent.getStringExtra(EXTRA_FROM)));
        return processCommand(mode);
    }

    /**
     * When the main switch is off, every requested mode becomes a stop. A start adds the overlay
     * and rebuilds the gates. An update only re-evaluates the existing gates. A stop calls
     * stopSelf, and onDestroy then does the cleanup. An unrecognised mode changes nothing and
     * returns START_NOT_STICKY.
     */
    private int processCommand(String mode) {
        if(!Repository.getBoolean(getBaseContext(), Constants.BackTap.BACK_TAP_MAIN_SWITCH, false)) {
            Log.i(ProcessorUtils.TAG, "back-tap feature is not enabled.");
            mode = BackTapDetectionService.MODE_STOP;
        }

        switch (mode) {
            case MODE_UPDATE:
                if(checkGates())
                    startServiceInternal();
                else
                    stopServiceInternal();
                return START_STICKY;
            case MODE_STOP:
                stopSelf();
                return START_NOT_STICKY;
            case MODE_START:
                addFrontFloatingView();
                initGates();
                return START_STICKY;
            default:
                return START_NOT_STICKY;
        }
    }

    private void initGates() {
        // A repeated start replaces the gates, so the earlier ones stop listening first.
        unregisterGates();
        // All three gates share this listener, so a change in any one gate re-evaluates all three
        // together.
        BackTapGate.GateListener gateListener = () -> {
            if (checkGates()) {
                startServiceInternal();
            } else {
                stopServiceInternal();
            }
        };

        mDeviceUnlockStateGate = new DeviceUnlockStateGate(this, true, gateListener);
        mBatterySaverModeGate = new BatterySaverModeGate(this, true, gateListener);
        mLowBatteryStateGate = new LowBatteryStateGate(this, true, gateListener);

        // Recording starts here only if nothing blocks it. Otherwise it waits for a later callback
        // from the gate listener.
        if (checkGates()) {
            startServiceInternal();
        }
    }

    private void addFrontFloatingView() {
        // A view is inflated and attached only when none exists or the existing one has been
        // detached, so repeated start commands never stack overlays.
        if (mFrontFloatingView == null || mFrontFloatingView.getParent() == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFrontFloatingView = inflater.inflate(R.layout.back_tap_floating_layout, null);
            // Returning false leaves the touch unconsumed. ACTION_OUTSIDE arrives for touches that
            // land outside this small view, and its time is recorded as a front touch.
            mFrontFloatingView.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.d(ProcessorUtils.TAG, "onFrontTouch");
                    long t = SystemClock.elapsedRealtimeNanos();
                    if (mHasRecordingStarted) {
                        mFtQueue[mFtQInd++] = t;
                        if (mFtQInd == ProcessorUtils.MAX_FT_QUEUE_LENGTH)
                            mFtQInd = 0;
                    }
                }
                return false;
            });

            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys and touches reach the windows behind the
            // overlay. WATCH_OUTSIDE_TOUCH is what delivers ACTION_OUTSIDE to the listener above.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );
            SemPlatform.addExtensionFlags(layoutParams, 131072);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(mFrontFloatingView, layoutParams);
            Log.d(ProcessorUtils.TAG, "floating view is added");
        }
    }

    private void removeFrontFloatingView() {
        // The parent check makes removal a no-op when the view was never added or was already
        // removed.
        if (mFrontFloatingView != null && mFrontFloatingView.getParent() != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mFrontFloatingView);
            Log.d(ProcessorUtils.TAG, "floating view is removed");
        }
    }

    private NotificationChannel getNotificationChannel() {
        String channelName = getString(R.string.top_level_back_tap);
        // Uses a fixed channel id with IMPORTANCE_NONE and no badge, and the same object is passed
        // to the retry handler later.
        NotificationChannel notificationChannel = new NotificationChannel(
                "channel_2", channelName, NotificationManager.IMPORTANCE_NONE);

        notificationChannel.setShowBadge(false);

        return notificationChannel;
    }

    private void setForegroundService() {
        NotificationChannel notificationChannel = getNotificationChannel();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(notificationChannel);

        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0,
                FeatureFactory.getFactory().getBackTapManager().getIntentForSettings(getBaseContext()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, null);

        // The ongoing notification opens the back-tap settings screen. A message carrying the
        // channel with arg1 = 0 is then queued one second later to begin checking for the
        // notification.
        startForeground(2,
                new NotificationCompat.Builder(this, notificationChannel.getId())
                        .setOngoing(true).setContentTitle(getString(R.string.back_tap_detection_service_notification_title))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(intent).build());

        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, 0, 0, notificationChannel), RETRY_INTERVAL);
    }

    /**
     * Runs on the main looper. Each message checks whether this package's notification on the
     * channel is active yet. If it is, the message hands the channel to clearNotification and
     * stops. If not, it requeues itself with arg1 + 1 until arg1 reaches MAX_RETRY_COUNT, and
     * after that it gives up without further action.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof NotificationChannel) {
                NotificationChannel channel = (NotificationChannel) msg.obj;

                if (hasNotification(channel)) {
                    clearNotification(channel);
                    return;
                }

                final int retryCount = msg.arg1;
                Log.i(ProcessorUtils.TAG, "retry count : " + retryCount);

                if (retryCount < MAX_RETRY_COUNT) {
                    sendMessageDelayed(mHandler.obtainMessage(msg.what, retryCount + 1,
                            0, channel), RETRY_INTERVAL);
                }
            }
        }
    };

    private void clearNotification(NotificationChannel channel) {
        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Passes the same channel object created at startup to the platform helper as a
        // one-element list.
        SemPlatform.updateNotificationChannels(notificationManager, Arrays.asList(channel));
    }

    private boolean hasNotification(NotificationChannel channel) {
        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        final StatusBarNotification[] statusBarNotifications =
                notificationManager.getActiveNotifications();
        // A null or empty array of active notifications yields false. Otherwise the method returns
        // true on the first notification whose package and channel id both match.
        if (statusBarNotifications != null && statusBarNotifications.length > 0) {
            final String packageName = getBaseContext().getPackageName();
            for (final StatusBarNotification statusBarNotification : statusBarNotifications) {
                if (packageName.equals(statusBarNotification.getPackageName())
                        && statusBarNotification.getNotification() != null
                        && channel.getId().equals(statusBarNotification.getNotification()
                        .getChannelId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkGates() {
        // The lock gate always counts. The battery-saver and low-battery gates count only when
        // their settings switches are on, which defaults to off. For example, with the saver
        // switch off and battery saver active, isBatterySaverBlocking is false. The method returns
        // true only when none of the three blocks.
        boolean isDeviceLocked = mDeviceUnlockStateGate.isBlocking();
        boolean isBatterySaverBlocking = Repository.getBoolean(getBaseContext(), Constants.BackTap.BATTERY_SAVER_GATE_SWITCH,
                false) && mBatterySaverModeGate.isBlocking();
        boolean isLowBatteryBlocking = Repository.getBoolean(getBaseContext(), Constants.BackTap.LOW_BATTERY_GATE_SWITCH,
                false) && mLowBatteryStateGate.isBlocking();

        Log.i(ProcessorUtils.TAG, "Gates : " + (!isDeviceLocked) + " " + (!isBatterySaverBlocking) + " " + (!isLowBatteryBlocking) + " ");

        return !isDeviceLocked && !isBatterySaverBlocking && !isLowBatteryBlocking;
    }

    private void startServiceInternal(){
        Log.i(ProcessorUtils.TAG, "Start Service Internal called : " + (!mHasRecordingStarted));

        // The guard makes repeated starts harmless: the listener is registered once and the
        // detector is reset once.
        if(!mHasRecordingStarted) {
            Log.i(ProcessorUtils.TAG, "Starting back-tap service");
            mFtQInd = 0;
            // Stored thresholds outside 0..2 are replaced by 2 and written back. For example, a
            // stored 5 becomes 2, and the processor is then reset with 2.
            int savedThreshold = Repository.getInt(getBaseContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD, 2);
            if(savedThreshold < 0 || savedThreshold > 2) {
                savedThreshold = 2;
                Repository.putInt(getBaseContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD, 2);
            }
            mSensorEventProcessor.reset(Repository.getInt(getBaseContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD,
                    savedThreshold));
            // Requests the fastest rate and allows batching for up to 120,000 µs (120 ms), so
            // callbacks can arrive in bursts with past timestamps.
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST,
                    1000 * 120);
        }

        mHasRecordingStarted = true;
    }

    private void stopServiceInternal(){
        Log.i(ProcessorUtils.TAG, "Stop Service Internal called : " + mHasRecordingStarted);

        // Unregisters only when registered, but clears the flag in every case.
        if(mHasRecordingStarted){
            Log.i(ProcessorUtils.TAG, "Stopping back-tap service");
            mSensorManager.unregisterListener(this);
        }

        mHasRecordingStarted = false;
    }

    private void unregisterGates() {
        // The null checks allow this to run before any gates exist, which happens on the first
        // initGates call and in onDestroy after a stop.
        try {
            if (mDeviceUnlockStateGate != null) {
                mDeviceUnlockStateGate.unregister(this);
            }

            if (mBatterySaverModeGate != null) {
                mBatterySaverModeGate.unregister(this);
            }

            if (mLowBatteryStateGate != null) {
                mLowBatteryStateGate.unregister(this);
            }
        } catch (Exception e) {
            Log.e(ProcessorUtils.TAG, "failed to unregister listeners : " + e.getMessage());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Drops batched events that arrive after recording has stopped.
        if(!mHasRecordingStarted){
            return;
        }

        // A z value outside the raw thresholds is never buffered. Only the queue timeout is
        // checked, so pending taps can still be processed during such spikes.
        if(sensorEvent.values[2] > ProcessorUtils.RAW_THRESHOLD_POSITIVE || sensorEvent.values[2] < ProcessorUtils.RAW_THRESHOLD_NEGATIVE) {
            checkProcessQueue(sensorEvent.timestamp);
            return;
        }

        mSensorEventProcessor.updateData(sensorEvent.sensor.getType(), sensorEvent.values[0], sensorEvent.values[1],
                sensorEvent.values[2], sensorEvent.timestamp, sSamplingIntervalInNano);
        // The angle channels hold acos(component / magnitude) in radians, from 0 to π. For
        // example, (0, 0, 9.81) gives x = y ≈ 1.571 and z = 0. A sample with all three components
        // zero gives NaN angles.
        float magnitude = (float) Math.sqrt(sensorEvent.values[0] * sensorEvent.values[0] +
                                            sensorEvent.values[1] * sensorEvent.values[1] +
                                            sensorEvent.values[2] * sensorEvent.values[2]);
        float x = (float)Math.acos(sensorEvent.values[0] / magnitude);
        float y = (float)Math.acos(sensorEvent.values[1] / magnitude);
        float z = (float)Math.acos(sensorEvent.values[2] / magnitude);
        mSensorEventProcessor.updateData(Sensor.TYPE_GYROSCOPE, x, y, z, sensorEvent.timestamp,
                sSamplingIntervalInNano);

        // No classification happens until the az buffer has filled.
        if(SensorEventProcessor.az.checkIfNotFull())
            return;

        // Once at least 24 samples have followed a major peak, the window is classified only if
        // its minor peaks are within the limit (2 for the Fold4 model, 1 otherwise) and the
        // current time is more than ML_WINDOW_LEN_IN_TIME past the previous window end. Otherwise
        // the pending sequence is discarded.
        if(SensorEventProcessor.rightCount >= 24) {
            //Do post-processing
            SensorEventProcessor.rightCount = 0;
            SensorEventProcessor.hasMajorPeak = false;
            Log.i(ProcessorUtils.TAG, "nMinorPeaks = " + SensorEventProcessor.nMinorPeaks);
            int maxNumberOfMinorPeaks = ProcessorUtils.ISFOLD4MODEL ? 2 : 1;
            if(SensorEventProcessor.nMinorPeaks <= maxNumberOfMinorPeaks &&
                    sensorEvent.timestamp - SensorEventProcessor.lastWindowEndTimeStamp > ProcessorUtils.ML_WINDOW_LEN_IN_TIME)
                processSingleTap();
            else {
                Log.i(ProcessorUtils.TAG, "Rejecting window since the number of minor peaks : " + SensorEventProcessor.nMinorPeaks);
                mQueue.clear();
            }
            SensorEventProcessor.nMinorPeaks = 0;
            // The window end becomes the later of now and the last minor peak plus 60,000,000 ns
            // (60 ms). That pushes back when the next window may be accepted.
            SensorEventProcessor.lastWindowEndTimeStamp = Math.max(sensorEvent.timestamp,
                    SensorEventProcessor.lastMinorPeakTimeStamp + 60000000L);
        }

        // Runs after every buffered sample, so a finished sequence is handled without waiting for
        // another tap.
        checkProcessQueue(sensorEvent.timestamp);
    }

    private boolean isDoubleTapEnabled(){
        // A missing key falls back to OPTION_NONE and so counts as disabled.
        return !Constants.CommonOptions.OPTION_NONE.equals(Repository.getString(getBaseContext(),
                Constants.BackTap.DOUBLE_TAP_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE));
    }

    private boolean isTripleTapEnabled(){
        return !Constants.CommonOptions.OPTION_NONE.equals(Repository.getString(getBaseContext(),
                Constants.BackTap.TRIPLE_TAP_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE));
    }

    // Check and process the queue
    private void checkProcessQueue(long timestamp){
        int ret;
        final boolean tripleTapEnabled = isTripleTapEnabled();
        if(mQueue.size() == 3 && tripleTapEnabled){
            ret = mPostProcessing.processQueue(mQueue, mFtQueue, false);
            processTapAction(ret);
        }
        else if(mQueue.size() == 2 && !tripleTapEnabled){
            ret = mPostProcessing.processQueue(mQueue, mFtQueue, false);
            processTapAction(ret);
        }
        else if(mQueue.size() > 0 && timestamp - mQueue.getLast() > ProcessorUtils.THRESHOLD_WAIT_TIME){
            ret = mPostProcessing.processQueue(mQueue, mFtQueue, true);
            processTapAction(ret);
        }
    }

    // Process the tapAction
    private void processTapAction(int tapAction){
        // A triple tap with no triple action configured falls back to the double-tap action. A
        // double with no action configured is dropped. Any other result from PostProcessing is
        // ignored.
        if(tapAction == ProcessorUtils.ACTION_TRIPLE_TAP && !isTripleTapEnabled())
            tapAction = ProcessorUtils.ACTION_DOUBLE_TAP;
        if(tapAction == ProcessorUtils.ACTION_DOUBLE_TAP && !isDoubleTapEnabled())
            return;

        if (tapAction == ProcessorUtils.ACTION_DOUBLE_TAP || tapAction == ProcessorUtils.ACTION_TRIPLE_TAP) {
            Log.i(ProcessorUtils.TAG, "Event detected with tapAction : " + tapAction);
            if (Repository.getBoolean(getBaseContext(), Constants.BackTap.SHOW_TOAST_MESSAGE_SWITCH, false)) {
                showToast(tapAction);
            }
            fetchAction(tapAction);
        }
    }

    // Shows toast when the detection is announced
    private void showToast(int tapAction){
        // Only double and triple taps reach here, so any value other than a double shows the
        // triple title.
        Toast.makeText(this, getString(tapAction == ProcessorUtils.ACTION_DOUBLE_TAP ? R.string.back_tap_double_title : R.string.back_tap_triple_title),
                Toast.LENGTH_SHORT).show();
    }

    // Executes the action mapped to the tapAction
    private void fetchAction(int tapAction){
        // The component parameter defaults to an empty string when none is stored, and the same
        // action id is written to the event log.
        String actionId = Repository.getString(this, tapAction == ProcessorUtils.ACTION_DOUBLE_TAP ? Constants.BackTap.DOUBLE_TAP_ACTION_TYPE :
                Constants.BackTap.TRIPLE_TAP_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE);
        String param = Repository.getString(this, tapAction == ProcessorUtils.ACTION_DOUBLE_TAP ? Constants.BackTap.DOUBLE_TAP_OPEN_APP_COMPONENT :
                Constants.BackTap.TRIPLE_TAP_OPEN_APP_COMPONENT, "");
        FeatureFactory.getFactory().getActionManager().execute(getApplicationContext(), actionId, param);

        EventLogger.insertEventLog(EventLogger.SCREEN_ID_PERFORM_ACTION,
                tapAction == ProcessorUtils.ACTION_DOUBLE_TAP ? EventLogger.EVENT_ID_PERFORM_ACTION_BACK_TAP_DOUBLE : EventLogger.EVENT_ID_PERFORM_ACTION_BACK_TAP_TRIPLE,
                actionId);
    }

    // Classifies the current window and queues a detected back tap.
    private void processSingleTap() {
        // Copies ML_WINDOW_LEN samples from each of the six buffers, starting at buffer index 352,
        // into contiguous blocks of mInput. For example, at i = 0, az goes to row 0 and ay to row
        // ML_WINDOW_LEN. sqrt(v*v) is |v|, so each peak is the largest absolute value in its
        // channel.
        float peakAx = Float.MIN_VALUE, peakAy = Float.MIN_VALUE, peakAz = Float.MIN_VALUE;
        int sampleIndex = 0;
        for(int i = 0; i < ProcessorUtils.ML_WINDOW_LEN; i++) {
            sampleIndex = i + 352;
            float ax_, ay_, az_, gx_, gy_, gz_;
            az_ = SensorEventProcessor.az.getValueAt(sampleIndex);
            ay_ = SensorEventProcessor.ay.getValueAt(sampleIndex);
            ax_ = SensorEventProcessor.ax.getValueAt(sampleIndex);
            gz_ = SensorEventProcessor.gz.getValueAt(sampleIndex);
            gy_ = SensorEventProcessor.gy.getValueAt(sampleIndex);
            gx_ = SensorEventProcessor.gx.getValueAt(sampleIndex);

            mInput[i][0] = az_;
            mInput[i + ProcessorUtils.ML_WINDOW_LEN][0] = ay_;
            mInput[i + 2*ProcessorUtils.ML_WINDOW_LEN][0] = ax_;
            mInput[i + 3*ProcessorUtils.ML_WINDOW_LEN][0] = gz_;
            mInput[i + 4*ProcessorUtils.ML_WINDOW_LEN][0] = gy_;
            mInput[i + 5*ProcessorUtils.ML_WINDOW_LEN][0] = gx_;

            peakAx = (float) Math.max(peakAx, Math.sqrt(ax_ * ax_));
            peakAy = (float) Math.max(peakAy, Math.sqrt(ay_ * ay_));
            peakAz = (float) Math.max(peakAz, Math.sqrt(az_ * az_));
        }

        // Outside the Fold4 model, a window whose z peak is smaller than its x or y peak is
        // treated as an edge tap. The sequence is cleared without running the model.
        if(!ProcessorUtils.ISFOLD4MODEL && (peakAz < peakAx || peakAz < peakAy)){
            Log.i(ProcessorUtils.TAG, "Edge Tap detected");
            mQueue.clear();
            return;
        }

        int index = 0;
        try{
            mInterpreter.run(mInput, mOutput);
        } catch (Exception e){
            Log.i(ProcessorUtils.TAG, "Failed to run inference");
            e.printStackTrace();
        }

        // Argmax over the scores. A strict comparison keeps the earlier index on ties.
        for(int i = 1; i < TapType.values().length; i++){
            if(mOutput[0][i] > mOutput[0][index])
                index = i;
        }

        if(TapType.values()[index] != TapType.NoTap) {
            Log.i(ProcessorUtils.TAG, "Model detected " + TapType.values()[index].name() + " at T : "
                    + SensorEventProcessor.timestamp + " with confidence : " + mOutput[0][index]);
        }

        // Only a BackTap at or above MIN_TAP_CONFIDENCE is queued, using the processor's
        // timestamp. Every other outcome clears the pending taps.
        if(TapType.values()[index] == TapType.BackTap) {
            if(mOutput[0][index] < ProcessorUtils.MIN_TAP_CONFIDENCE){
                Log.i(ProcessorUtils.TAG, "Backtap ignored because of low confidence");
                mQueue.clear();
            }
            else
                mQueue.add(SensorEventProcessor.timestamp);
        }
        else{
            mQueue.clear();
        }

    }

    private MappedByteBuffer loadModelFile() throws IOException {
        // The model asset is chosen by Utils.isFoldDevice(). Only the asset's byte range, from
        // getStartOffset for getLength bytes, is mapped read-only, because the descriptor points
        // into the package file.
        String modelName = Utils.isFoldDevice() ? "backtap_20221227-120301.tflite" :
                "backtap_20221214-170330.tflite";
        // The mapping stays valid after the descriptor, stream and channel are closed.
        try (AssetFileDescriptor fileDescriptor = this.getAssets().openFd(modelName);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
             FileChannel fileChannel = inputStream.getChannel()) {
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
