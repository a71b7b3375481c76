/*
 * Decides double tap, triple tap or nothing from a queue of back-tap timestamps in nanoseconds. It
 * cancels a result when a front-tap timestamp falls near the detected taps.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

import android.util.Log;

import java.util.ArrayDeque;

public class PostProcessing {

    PostProcessing() {

    }

    /**
     * Takes the oldest two or three timestamps; t3 is -1 when absent. Triple: both gaps are at
     * most 500 ms, for example 0, 300 and 700 ms. When isOverThreshold is false, unused timestamps
     * are pushed back to the head in their original order. When it is true, gaps of 0 and 600 ms
     * go on to test the 600 to 900 ms pair. Synchronized serializes calls on this instance.
     */
    synchronized int processQueue(ArrayDeque<Long> qts, long[] qft, boolean isOverThreshold) {
        long t1,t2,t3;

        if(qts.size() >= 2) {
            t1 = qts.pollFirst();
            t2 = qts.pollFirst();
            t3 = qts.size() > 0 ? qts.pollFirst() : -1L;

            if(t3 > 0L &&
                    t3 - t2 <= ProcessorUtils.THRESHOLD_DIFF_TAP &&
                    t2 - t1 <= ProcessorUtils.THRESHOLD_DIFF_TAP) {
                // Triple tap detected
                Log.i(ProcessorUtils.TAG,"Triple tap timestamps : "+t1+", "+t2+", "+t3);
                return checkForFrontTaps(qft, t1, t3, true);
            }
            if(t2 - t1 <= ProcessorUtils.THRESHOLD_DIFF_TAP){
                Log.i(ProcessorUtils.TAG,"Double tap timestamps (1,2) : "+t1+", "+t2);
                if(!isOverThreshold && t3 > 0L) {
                    qts.push(t3);
                }
                return checkForFrontTaps(qft, t1, t2, false);
            }

            if(!isOverThreshold && t3 > 0L) {
                qts.push(t3);
                qts.push(t2);
                return ProcessorUtils.ACTION_NONE;
            }
            else {
                if(!isOverThreshold) {
                    qts.push(t2);
                    return ProcessorUtils.ACTION_NONE;
                }
            }

            if(t3 > 0L &&
                    t3 - t2 <= ProcessorUtils.THRESHOLD_DIFF_TAP) {
                Log.i(ProcessorUtils.TAG,"Double tap timestamps (2,3) : "+t2+", "+t3);
                return checkForFrontTaps(qft, t2, t3, false);
            }

        }
        else
            qts.removeFirst();

        return ProcessorUtils.ACTION_NONE;
    }

    private int checkForFrontTaps(long[] qft, long t1, long t2, boolean isTriple) {
        String tap_name = isTriple ? "Triple" : "Double";

        // Reads exactly MAX_FT_QUEUE_LENGTH entries, so qft must be at least that long. Any value
        // within 100 ms before t1 or after t2 cancels the tap.
        for (int i = 0; i < ProcessorUtils.MAX_FT_QUEUE_LENGTH; i++) {
            long val = qft[i];
            if(t1 - ProcessorUtils.THRESHOLD_DIFF_FRONT_TAP <= val &&
                    val <= t2 + ProcessorUtils.THRESHOLD_DIFF_FRONT_TAP) {
                // front tap detected
                Log.i(ProcessorUtils.TAG,tap_name+" tap ignored since front tap detected at t : "+val);
                return ProcessorUtils.ACTION_NONE;
            }
        }
        return (isTriple ? ProcessorUtils.ACTION_TRIPLE_TAP : ProcessorUtils.ACTION_DOUBLE_TAP);
    }
}
