/*
 * Foreground service that shows a short Lottie overlay animation near the top of the screen for
 * each start request, then stops itself. onCreate promotes the service to the foreground with a
 * silent-channel notification and builds the overlay view tree once. Each onStartCommand attaches
 * that tree to the window manager if it is not already attached, cancels any running animation and
 * pending hide, and queues a show. The main-thread handler then plays the animation and schedules
 * a hide after four seconds; the hide pauses and hides the animation and stops the service, and
 * onDestroy removes the overlay window.
 */
package com.samsung.android.app.galaxyregistry.quickaction.forcetouch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.samsung.android.app.galaxyregistry.R;

public class ForceTouchEventService extends Service {

    private static final String TAG = "ForceTouchEventService";

    private static final String ANIMATION_FILE_NAME = "edge_eclipse_small.json";
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;
    /**
     * Time from show to hide. A new start during this window removes the pending hide, so the four
     * seconds count again from the new show.
     */
    private static final int DURATION_IN_MILLIS = 4000;

    /**
     * All show and hide work goes through this main-looper handler, so the views are touched on
     * the UI thread and a scheduled hide can be dropped by removing MSG_HIDE.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage : " + msg.what);
            switch (msg.what) {
                case MSG_SHOW:
                    show();
                    break;

                case MSG_HIDE:
                    dismiss();
                    // Stopping the service leads to onDestroy, which detaches the overlay window.
                    stopSelf();
                    break;
            }
        }
    };

    private LottieAnimationView mEclipseEffect;
    private View mDecor;
    private WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A service started through startForegroundService has to call startForeground promptly or
        // the system fails it, so this call is made at creation.
        createNotificationChannel();
        createViews();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Log.i(TAG, "onStartCommand");
        try {
            addDecorView();
            // Cancelling before showing lets a second start during playback restart the animation.
            // Without it, the earlier MSG_HIDE would end the new animation early.
            cancel();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW));
        } catch (Exception e) {
            Log.e(TAG, "failed to addView : " + e.getMessage());
            stopSelf();
        }

        // no need to keep the service
        return START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        Log.i(TAG, "stopService");

        // Detaches the overlay as well. removeDecorView does nothing when it is called again later
        // from onDestroy.
        removeDecorView();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        removeDecorView();
        super.onDestroy();
    }

    private void createNotificationChannel() {
        final String CHANNEL_ID = "channel_1";

        String name = getString(R.string.top_level_force_touch);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // IMPORTANCE_NONE keeps the notification that foreground mode requires from being shown to
        // the user.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_NONE);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(name)
                .setSmallIcon(R.drawable.ic_launcher)
                .build();

        // The notification id passed to startForeground must not be 0.
        startForeground(1, notification);
    }

    private void createViews() {
        mEclipseEffect = new LottieAnimationView(this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getResources()
                .getDimensionPixelOffset(R.dimen.eclipse_effect_width),
                getResources().getDimensionPixelOffset(R.dimen.eclipse_effect_height));

        flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        flp.topMargin = getResources().getDimensionPixelOffset(R.dimen.eclipse_effect_margin_top);
        mEclipseEffect.setLayoutParams(flp);
        mEclipseEffect.setVisibility(View.VISIBLE);
        mEclipseEffect.setAnimation(ANIMATION_FILE_NAME);
        // A negative elevation draws the animation below any other content in the frame.
        mEclipseEffect.setZ(-1);

        mDecor = new FrameLayout(this);
        mDecor.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SimpleColorFilter filter = new SimpleColorFilter(getColor(R.color.primary_dark_color));
        LottieValueCallback callback = new LottieValueCallback<>(filter);
        // The wildcard key path applies the primary dark color filter to every layer of the
        // animation.
        mEclipseEffect.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, callback);
        ((ViewGroup)mDecor).addView(mEclipseEffect);
    }

    private WindowManager.LayoutParams getDefaultLayoutParam() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                0,
                PixelFormat.TRANSLUCENT);

        // The overlay takes no focus and no touches, so input passes through to whatever is
        // underneath, and it may extend beyond the screen's normal layout limits.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.setTitle(TAG);
        return lp;
    }

    private void addDecorView() {
        // mDecor becomes null only after removeDecorView. This exception is caught in
        // onStartCommand, which then stops the service.
        if (mDecor == null) {
            throw new IllegalArgumentException("decor view must not be null");
        }

        // A parent means the decor is still attached from an earlier start. Adding the same view
        // to WindowManager again would throw.
        if (mDecor.getParent() != null) {
            Log.i(TAG, "addDecorView, already has been added to the window manager");
            return;
        }

        mWindowManager.addView(mDecor, getDefaultLayoutParam());
    }

    private void removeDecorView() {
        try {
            if (mDecor != null) {
                mWindowManager.removeView(mDecor);
                // Clearing the field makes a later removal a no-op, and makes any later
                // addDecorView throw.
                mDecor = null;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "already removed : " + e.getMessage());
        }
    }

    private void show() { // call on UI thread
        // cancel and dismiss set the view to GONE, so it is made visible again before each play.
        mEclipseEffect.setVisibility(View.VISIBLE);
        mEclipseEffect.playAnimation();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE), DURATION_IN_MILLIS);
    }

    private void dismiss() { // call on UI thread
        // Pausing keeps the current frame; cancel is used instead when a restart is needed.
        mEclipseEffect.pauseAnimation();
        mEclipseEffect.setVisibility(View.GONE);
    }

    private void cancel() { // call on UI thread
        // Only a running animation is cancelled and hidden, but the pending hide is removed in
        // every case.
        if(mEclipseEffect.isAnimating()) {
            mEclipseEffect.cancelAnimation();
            mEclipseEffect.setVisibility(View.GONE);
        }
        mHandler.removeMessages(MSG_HIDE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through start requests.
        return null;
    }
}
