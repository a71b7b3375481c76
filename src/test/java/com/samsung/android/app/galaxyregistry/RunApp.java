/*
 * Runs the app by hand rather than as a check. It installs the host environment and opens either
 * the splash activity, following the activity that starts after two seconds, or
 * SubSettingsActivity with the fragment class given in app.screen as intent data. After a further
 * second of main looper time it walks the window's view tree printing visible texts, then draws
 * the decor view into a bitmap saved as PNG.
 */
package com.samsung.android.app.galaxyregistry;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.galaxyregistry.main.GoodSettingsSplashActivity;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test: Surefire's patterns skip it): runs the app under Robolectric, its host.
 *   mvn -q test -Dtest=RunApp                                  launcher -> intro -> main menu
 *   mvn -q test -Dtest=RunApp -Dapp.screen=<fragment class>    that screen in SubSettingsActivity
 * Prints every visible text of the screen reached and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // The person using the phone has allowed notifications.
        shadowOf(Host.install()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // An empty or unset app.screen takes the launcher path.
        String screen = System.getProperty("app.screen", "");
        Activity activity;
        if (TextUtils.isEmpty(screen)) {
            Activity splash = Robolectric.buildActivity(GoodSettingsSplashActivity.class).setup().get();
            // Advances the main looper clock two seconds so the splash's delayed start of the next
            // activity runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The next activity's class is loaded by name from the started intent and built with
            // that intent, so whatever the splash chose is followed.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } else {
            // The fragment to show is named by the intent data, its class name parsed as a URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(screen));
            activity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Started " + activity.getClass().getSimpleName());
        print(root);
        // Drawing relies on the native graphics mode set on the class; the bitmap takes the root's
        // laid-out size, from the 411 by 1200 dp qualifiers at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the file.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each nonempty text is printed indented, in depth-first order of the tree.
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
