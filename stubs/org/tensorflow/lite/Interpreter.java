// Stand-in for TensorFlow Lite's Interpreter, which has no native library for this JVM: instead of
// the model it classifies the back-tap window by where its largest acceleration peak lies.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public class Interpreter {
    private static final int BLOCK = 48;
    private static final int ACCELERATION_BLOCKS = 3;
    private static final int CLASS_BACK_TAP = 0;
    private static final int CLASS_NO_TAP = 6;

    public Interpreter(ByteBuffer model, Options options) {
        Objects.requireNonNull(model);
    }

    /**
     * input is float[288][1], six blocks of 48 samples (az, ay, ax, gz, gy, gx); output float[1][7]
     * gets a one-hot class: back tap when the largest acceleration peak lies in the z block.
     */
    public void run(Object input, Object output) {
        float[][] in = (float[][]) input;
        float[] out = ((float[][]) output)[0];
        int peakBlock = 0;
        float peak = -1f;
        for (int i = 0; i < BLOCK * ACCELERATION_BLOCKS; i++) {
            float value = Math.abs(in[i][0]);
            if (value > peak) {
                peak = value;
                peakBlock = i / BLOCK;
            }
        }
        Arrays.fill(out, 0f);
        out[peakBlock == 0 ? CLASS_BACK_TAP : CLASS_NO_TAP] = 1f;
    }

    public static class Options {
    }
}
