/*
 * Checks how PostProcessing.processQueue turns a queue of back-tap times and an array of
 * front-touch times into an action, and what it leaves in the queue. Times are written in
 * milliseconds and stored as nanoseconds.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostProcessingTest {
    private final PostProcessing mPostProcessing = new PostProcessing();
    private final long[] mFrontTaps = new long[ProcessorUtils.MAX_FT_QUEUE_LENGTH];

    /**
     * Scales each millisecond time to nanoseconds to match the front-touch array, so 1350 becomes
     * 1_350_000_000.
     */
    private static ArrayDeque<Long> taps(long... ms) {
        ArrayDeque<Long> queue = new ArrayDeque<>();
        for (long t : ms) {
            queue.add(t * 1_000_000L);
        }
        return queue;
    }

    @Test
    public void aFrontTouchWithin100MsOfTheTapsCancelsThem() {
        mFrontTaps[3] = 1_450_000_000L;
        assertEquals(ProcessorUtils.ACTION_NONE, mPostProcessing.processQueue(taps(1000, 1350), mFrontTaps, false));
        assertEquals(ProcessorUtils.ACTION_NONE, mPostProcessing.processQueue(taps(1000, 1200, 1350), mFrontTaps, false));
        // At 1450 ms the front touch is exactly 100 ms after the last tap at 1350 and cancels it;
        // at 1451 ms it is 101 ms after, and the double tap goes through.
        mFrontTaps[3] = 1_451_000_000L;
        assertEquals(ProcessorUtils.ACTION_DOUBLE_TAP, mPostProcessing.processQueue(taps(1000, 1350), mFrontTaps, false));
    }

    @Test
    public void tapsTooFarApartWaitInOrderOrAreDroppedOnceTheWaitIsOver() {
        ArrayDeque<Long> queue = taps(1000, 1600, 1800);
        // The 600 ms gap after 1000 drops that tap and gives ACTION_NONE, leaving 1600 and 1800
        // queued in order.
        assertEquals(ProcessorUtils.ACTION_NONE, mPostProcessing.processQueue(queue, mFrontTaps, false));
        assertEquals(new ArrayList<>(taps(1600, 1800)), new ArrayList<>(queue));
        mFrontTaps[0] = 1_750_000_000L;
        assertEquals(ProcessorUtils.ACTION_NONE, mPostProcessing.processQueue(queue, mFrontTaps, true));

        // The same 1600/1800 pair with no front touches and the last argument true gives a double
        // tap, while a front touch at 1750, between the two, gave ACTION_NONE.
        assertEquals(ProcessorUtils.ACTION_DOUBLE_TAP,
                mPostProcessing.processQueue(taps(100, 1600, 1800), new long[20], true));
        queue = taps(1000, 1600);
        assertEquals(ProcessorUtils.ACTION_NONE, mPostProcessing.processQueue(queue, mFrontTaps, true));
        queue = taps(1000);
        // A lone tap with the last argument true is removed from the queue.
        mPostProcessing.processQueue(queue, mFrontTaps, true);
        assertTrue(queue.isEmpty());
    }
}
