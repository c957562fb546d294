/*
 * Checks FrameStatistics' summaries and how frame timestamps in nanoseconds become samples.
 */
package it.lansaza.fastf3.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FrameStatisticsTest {
    /**
     * 1000 frames: 990 at 10 ms and 10 at 50 ms. The slowest 1 percent are the ten 50 ms frames,
     * so low FPS is 1000 / 50 = 20; the mean is (9900 + 500) / 1000 = 10.4 ms.
     */
    @Test void lowFpsAveragesTheSlowestOnePercent() {
        FrameStatistics frames = new FrameStatistics(4096);
        for (int i = 0; i < 990; i++) frames.add(10.0);
        for (int i = 0; i < 10; i++) frames.add(50.0);
        frames.calculate();
        assertEquals(20.0, frames.lowFps(), 1e-9);
        assertEquals(10.4, frames.meanMillis(), 1e-9);
    }

    /**
     * The first frame only sets the baseline and the second adds a 16 ms sample. An inactive frame
     * clears the samples, the next active one only sets a new baseline, and the one after adds 10
     * ms.
     */
    @Test void anInactiveFrameResetsAndTheNextOnlySetsTheBaseline() {
        FrameStatistics frames = new FrameStatistics(100);
        frames.frame(1_000_000_000L, true);
        frames.frame(1_016_000_000L, true);
        assertEquals(1, frames.count());
        frames.frame(1_032_000_000L, false);
        assertEquals(0, frames.count());
        frames.frame(2_000_000_000L, true);
        assertEquals(0, frames.count());
        frames.frame(2_010_000_000L, true);
        assertEquals(1, frames.count());
        assertEquals(10.0, frames.latestMillis(), 1e-9);
    }
}
