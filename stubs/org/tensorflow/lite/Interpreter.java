// Stand-in for TensorFlow Lite's Interpreter, which has no native library for this JVM. Instead of
// the model it judges the back-tap window by one rule: a back tap is a short, sharp z peak that
// stands clearly above the window's own spread (the other acceleration samples); noise and slow
// movement do not. How far it stands above gives the confidence.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public class Interpreter {
    private static final int BLOCK = 48;
    private static final int ACCELERATION_BLOCKS = 3;
    private static final int CLASS_BACK_TAP = 0;
    private static final int CLASS_NO_TAP = 6;
    /** Peak to spread ratio at which a window is as likely a tap as not (noise stays under 5). */
    private static final double EVEN_ODDS_RATIO = 8;

    public Interpreter(ByteBuffer model, Options options) {
        Objects.requireNonNull(model);
    }

    /**
     * input is float[288][1], six blocks of 48 samples (az, ay, ax, gz, gy, gx); output float[1][7]
     * gets the back tap confidence and its complement as no tap.
     */
    public void run(Object input, Object output) {
        float[][] in = (float[][]) input;
        float[] out = ((float[][]) output)[0];
        int peakIndex = 0;
        for (int i = 1; i < BLOCK; i++) {
            if (Math.abs(in[i][0]) > Math.abs(in[peakIndex][0])) {
                peakIndex = i;
            }
        }
        double squares = 0;
        for (int i = 0; i < BLOCK * ACCELERATION_BLOCKS; i++) {
            squares += i == peakIndex ? 0 : in[i][0] * in[i][0];
        }
        double spread = Math.sqrt(squares / (BLOCK * ACCELERATION_BLOCKS - 1));
        double ratio = Math.abs(in[peakIndex][0]) / Math.max(spread, Float.MIN_VALUE);
        float confidence = (float) (1 / (1 + Math.exp(EVEN_ODDS_RATIO - ratio)));
        Arrays.fill(out, 0f);
        out[CLASS_BACK_TAP] = confidence;
        out[CLASS_NO_TAP] = 1 - confidence;
    }

    /** The stand-in holds no native resources, so there is nothing to release. */
    public void close() {
    }

    public static class Options {
    }
}
