package com.samsung.android.app.galaxyregistry;

import android.app.Application;

import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.hardware.secinputdev.ISemInputDeviceManager;
import com.samsung.android.sdk.command.provider.CommandProviderStandIn;
import com.samsung.android.settings.goodsettings.PolicyProviderStandIn;
import com.samsung.android.settings.intelligence.search.provider.SettingSearchProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

/**
 * Does the host's part for the start and the tests: registers the stand-ins of the phone's other
 * apps (stubs/) and of its system services, as the phone would have them.
 */
public final class Host {
    public static final String SETTINGS = "com.samsung.android.settings.goodsettings.GoodSettingsProvider";
    public static final String SEARCH_POLICY = "com.samsung.android.settings.intelligence.goodsettings.GoodSettingsProvider";
    public static final String SEARCH_INDEX = "com.samsung.android.settings.intelligence.search.provider.SettingSearchProvider";

    /** The input device service, or null when it was left out (force touch unsupported). */
    public static ISemInputDeviceManager.Stub inputDevice;

    public static Application install(boolean withInputDevice) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PolicyProviderStandIn.class, SETTINGS);
        Robolectric.setupContentProvider(PolicyProviderStandIn.class, SEARCH_POLICY);
        Robolectric.setupContentProvider(SettingSearchProviderStandIn.class, SEARCH_INDEX);
        Robolectric.setupContentProvider(CommandProviderStandIn.class, "com.android.systemui.command");
        Robolectric.setupContentProvider(CommandProviderStandIn.class, "com.samsung.accessibility.command");
        CommandProviderStandIn.reset();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("semclipboard", new SemClipboardManager(app));
        context.setSystemService("execute", new SemExecutableManager(app));
        inputDevice = null;
        if (withInputDevice) {
            inputDevice = new ISemInputDeviceManager.Stub();
            ShadowServiceManager.addBinderService("SemInputDeviceManagerService",
                    ISemInputDeviceManager.class, inputDevice);
        }
        // A binder service added by an earlier test stays registered; left out, it must answer null.
        ShadowServiceManager.setServiceAvailability("SemInputDeviceManagerService", withInputDevice);
        return app;
    }

    public static Application install() {
        return install(true);
    }

    /** Waits until the app start's background work is done: every pool thread idles on its queue. */
    public static void awaitStartWork() throws InterruptedException {
        for (int i = 0; i < 200 && Thread.getAllStackTraces().entrySet().stream().anyMatch(e ->
                e.getKey().getName().startsWith("pool-") && Arrays.stream(e.getValue())
                        .noneMatch(f -> f.getMethodName().equals("take"))); i++) {
            Thread.sleep(25);
        }
    }
}
