/*
 * Keeps a ring buffer of recent frame times and derives the mean frame time, average FPS and a
 * low-FPS figure from the slowest one percent. frame takes a timestamp each frame, turns the gap
 * since the previous call into a sample and recalculates at most every half second. Passing active
 * as false clears all state, so the next frame only sets the baseline.
 */
package it.lansaza.fastf3.data;

import java.util.Arrays;

public final class FrameStatistics {
    private final double[] samples;
    /**
     * Sort buffer reused by calculate, so samples keep their ring order and no array is allocated
     * per calculation.
     */
    private final double[] scratch;
    /**
     * Next slot to overwrite; once count reaches capacity, the oldest sample is replaced.
     */
    private int cursor;
    private int count;
    private long lastFrame;
    private long nextCalculation;
    private double meanMillis;
    private double lowFps;
    private double latestMillis;

    public FrameStatistics(int capacity) {
        if (capacity < 100) throw new IllegalArgumentException("At least 100 samples required");
        samples = new double[capacity];
        scratch = new double[capacity];
    }

    public void frame(long nanos, boolean active) {
        if (!active) {
            reset();
            return;
        }
        // The first frame after a reset only records its timestamp; a timestamp that does not
        // increase adds no sample.
        if (lastFrame != 0 && nanos > lastFrame) {
            add((nanos - lastFrame) / 1_000_000.0);
        }
        lastFrame = nanos;
        // nextCalculation is 0 after a reset, so the first active frame recalculates at once.
        if (nanos >= nextCalculation) {
            calculate();
            nextCalculation = nanos + 500_000_000L;
        }
    }

    public void add(double millis) {
        if (!Double.isFinite(millis) || millis <= 0.0) return;
        samples[cursor] = millis;
        latestMillis = millis;
        cursor = (cursor + 1) % samples.length;
        count = Math.min(count + 1, samples.length);
    }

    public void calculate() {
        if (count == 0) return;
        // Copying the first count slots suffices: before the buffer fills they are the only
        // written ones, and after it fills count equals capacity.
        System.arraycopy(samples, 0, scratch, 0, count);
        Arrays.sort(scratch, 0, count);
        double total = 0.0;
        double slow = 0.0;
        // Example: 250 samples give ceil(2.5) = 3 slowest frames, and 50 samples still give 1.
        int tail = Math.max(1, (int) Math.ceil(count * 0.01));
        for (int i = 0; i < count; i++) {
            total += scratch[i];
            if (i >= count - tail) slow += scratch[i];
        }
        meanMillis = total / count;
        // Slowest frames of 40, 50 and 60 ms average 50 ms, giving 20 low FPS.
        lowFps = 1000.0 / (slow / tail);
    }

    public void reset() {
        count = 0;
        cursor = 0;
        nextCalculation = 0;
        lastFrame = 0;
        latestMillis = 0.0;
        lowFps = 0.0;
        meanMillis = 0.0;
    }

    public int count() {
        return count;
    }

    public double averageFps() {
        return meanMillis == 0.0 ? 0.0 : 1000.0 / meanMillis;
    }

    public double lowFps() {
        return lowFps;
    }

    public double meanMillis() {
        return meanMillis;
    }

    public double latestMillis() {
        return latestMillis;
    }
}
