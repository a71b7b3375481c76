/*
 * Acts as the Routines app against the handler that Host.install registers with the routines SDK,
 * here for the back-tap toggle. The first test reads the toggle template and labels, then performs
 * on, off and reverse actions. After each one it checks both the stored back_tap_main_switch and
 * what the handler reports as current. The second test shows that any other tag gets empty
 * contents, FAIL_NOT_AVAILABLE, no stored value and no started service. The handler answers
 * through callbacks that the helpers collect into lists. After each action, runRequestedServices
 * runs the back-tap service for every start request and keeps ActivityManager's running-services
 * list in step.
 */
package com.samsung.android.app.galaxyregistry.routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.BackTapDetectionService;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.sdk.routines.v3.RoutineSdkProvider;
import com.samsung.android.sdk.routines.v3.data.ActionResult;
import com.samsung.android.sdk.routines.v3.data.ParameterValues;
import com.samsung.android.sdk.routines.v3.interfaces.RoutineActionHandler;
import com.samsung.android.sdk.routines.v3.template.ToggleTemplate;
import com.samsung.android.sdk.routines.v3.template.UiTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Plays the Routines app through the handler the app registered with the routines SDK at start. */
@RunWith(RobolectricTestRunner.class)
public class RoutinesActionHandlerTest {
    /**
     * The tag the handler serves; other tags are reported as not available.
     */
    private static final String TAG = "toggle_backtap";
    private Application mApp;
    /**
     * Kept between actions so a service that is still running receives later requests on the same
     * instance.
     */
    private ServiceController<BackTapDetectionService> mService;

    @Test
    public void toggleBackTap() {
        mApp = Host.install();
        RoutineActionHandler handler = RoutineSdkProvider.getInstance().getActionHandler();
        assertTrue(handler instanceof RoutinesActionHandler);

        ToggleTemplate template = (ToggleTemplate) handler.onRequestTemplateContents(mApp, TAG);
        assertEquals("Back tap", template.getTitle());
        assertEquals("On", template.getOnLabel());
        assertEquals("Off", template.getOffLabel());
        assertTrue(template.getDefaultSelection());
        assertEquals("On", label(handler, values(true)));
        assertEquals("Off", label(handler, values(false)));
        // Empty values fall back to the template's default selection, which is on.
        assertEquals("On", label(handler, ParameterValues.newInstance()));
        // Before any action the handler reports the toggle as off.
        assertFalse(current(handler));

        assertEquals(ActionResult.ResultCode.SUCCESS, perform(handler, TAG, values(true)));
        assertTrue(Repository.getBoolean(mApp, "back_tap_main_switch", false));
        assertTrue(current(handler));

        assertEquals(ActionResult.ResultCode.SUCCESS, perform(handler, TAG, values(false)));
        assertFalse(Repository.getBoolean(mApp, "back_tap_main_switch", true));
        assertFalse(current(handler));

        // The reverse action takes no callback; given the on values, it switches back tap on again
        // after it was turned off.
        handler.onPerformReverseAction(mApp, TAG, values(true), 1);
        runRequestedServices();
        assertTrue(Repository.getBoolean(mApp, "back_tap_main_switch", false));
        assertTrue(current(handler));
    }

    @Test
    public void otherTagsAreNotAvailable() {
        mApp = Host.install();
        RoutineActionHandler handler = RoutineSdkProvider.getInstance().getActionHandler();
        // assertSame: the handler must return the shared empty-contents instance itself.
        assertSame(UiTemplate.emptyContents(), handler.onRequestTemplateContents(mApp, "toggle_sidekey"));
        assertEquals(ActionResult.ResultCode.FAIL_NOT_AVAILABLE, perform(handler, "toggle_sidekey", values(true)));
        assertFalse(Repository.getBoolean(mApp, "back_tap_main_switch", false));
        // The unknown tag must not ask for any service to start.
        assertEquals(null, shadowOf(mApp).getNextStartedService());
    }

    private static ParameterValues values(boolean on) {
        return ParameterValues.newInstance().put("toggle_value", on);
    }

    private String label(RoutineActionHandler handler, ParameterValues values) {
        List<String> answer = new ArrayList<>();
        handler.getParameterLabel(mApp, TAG, values, 1, answer::add);
        // The label must reach the callback before getParameterLabel returns; a later answer
        // leaves the list empty and get(0) throws.
        return answer.get(0);
    }

    private boolean current(RoutineActionHandler handler) {
        List<ParameterValues> answer = new ArrayList<>();
        handler.getCurrentParameterValues(mApp, TAG, ParameterValues.newInstance(), 1, answer::add);
        // A missing toggle_value reads as false.
        return answer.get(0).getBoolean("toggle_value", false);
    }

    private ActionResult.ResultCode perform(RoutineActionHandler handler, String tag, ParameterValues values) {
        List<ActionResult> answer = new ArrayList<>();
        handler.onPerformAction(mApp, tag, values, 1, answer::add);
        // Services the action requested are run before the result is read, so the stored switch
        // and the running list are current for the asserts.
        runRequestedServices();
        return answer.get(0).getResultCode();
    }

    /** The host's part: hands each request to the back-tap service and reports it running until it stops. */
    private void runRequestedServices() {
        Intent intent;
        // Drains every start request, including any issued while an earlier one is handled.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (mService == null) {
                // Built and created only once; later requests reuse the live instance through
                // withIntent.
                mService = Robolectric.buildService(BackTapDetectionService.class, intent).create();
            }
            // startCommand takes flags 0 and start id 1.
            mService.withIntent(intent).startCommand(0, 1);
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            // A service that stopped itself is destroyed and forgotten, and the running list
            // published below stays empty.
            if (shadowOf(mService.get()).isStoppedBySelf()) {
                mService.destroy();
                mService = null;
            } else {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(mApp, BackTapDetectionService.class);
                running.add(info);
            }
            // Replaces the whole running list on each pass, so it reflects only the latest state.
            shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
    }
}
