/*
 * Drives the NetworkSpeedMonitor singleton with repeated samples and checks three things: the
 * level getLevel reports, the level committed in currentLevel, and what its listeners are told.
 * Each test first swaps in a fresh SpeedSmoother and clears the committed state and the listeners,
 * so the order in which tests run does not matter.
 */
package com.ss.android.socialbase.downloader.speed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class NetworkSpeedMonitorTest {
    private final NetworkSpeedMonitor monitor = NetworkSpeedMonitor.getInstance();
    private final List<NetworkLevel> told = new ArrayList<>();

    // The monitor is a singleton: each test starts it afresh, whatever ran before.
    @Before
    public void reset() throws Exception {
        Field smoother = NetworkSpeedMonitor.class.getField("smoother");
        smoother.setAccessible(true);
        // With decay 0.05, after 200 equal samples the old average keeps a weight of 0.95^200,
        // about 0.00004, so every band check settles on its new speed.
        smoother.set(monitor, new SpeedSmoother(0.05));
        monitor.currentLevel.set(NetworkLevel.UNKNOWN);
        monitor.changing = false;
        monitor.stableCount = 0;
        monitor.listeners.clear();
        // told records each level passed to the listeners, in order.
        monitor.listeners.add(told::add);
    }

    private void samples(int count, long bytes) {
        for (int i = 0; i < count; i++) {
            // Each call is one sample: the given bytes over a duration of 1.
            monitor.updateSpeed(bytes, 1);
        }
    }

    @Test
    public void steadySpeedCommitsItsLevelOnceAfterAgreeingSamples() {
        assertEquals(NetworkLevel.UNKNOWN, monitor.getLevel());
        samples(5, 100); // 800: GOOD
        // The first sample sets the smoothed average outright, so five equal samples already read
        // GOOD, yet the committed level waits for a sixth.
        assertEquals(NetworkLevel.GOOD, monitor.getLevel());
        assertEquals(NetworkLevel.UNKNOWN, monitor.currentLevel.get());
        samples(1, 100);
        assertEquals(NetworkLevel.GOOD, monitor.currentLevel.get());
        samples(10, 100);
        // Ten more agreeing samples tell the listener nothing new, so GOOD was announced only
        // once.
        assertEquals(Arrays.asList(NetworkLevel.GOOD), told);
    }

    @Test
    public void samplesUnderThreeOrWithZeroTimeChangeNothing() {
        monitor.updateSpeed(1, 100);
        monitor.updateSpeed(1000, 0);
        assertEquals(NetworkLevel.UNKNOWN, monitor.getLevel());
        assertEquals(false, monitor.changing);
    }

    @Test
    public void levelsFollowTheBands() {
        long[] bytes = {10, 50, 200, 400};
        NetworkLevel[] levels = {NetworkLevel.POOR, NetworkLevel.MODERATE, NetworkLevel.GOOD, NetworkLevel.EXCELLENT};
        for (int i = 0; i < bytes.length; i++) {
            samples(200, bytes[i]);
            assertEquals(levels[i], monitor.getLevel());
        }
    }

    @Test
    public void aChangeInsideTheBandKeepsTheCurrentLevel() {
        samples(6, 100);
        assertEquals(NetworkLevel.GOOD, monitor.currentLevel.get());
        samples(200, 300); // smoothed near 2400: EXCELLENT, but under 2000 * 1.25
        assertEquals(NetworkLevel.EXCELLENT, monitor.getLevel());
        assertEquals(NetworkLevel.GOOD, monitor.currentLevel.get());
        samples(200, 400); // smoothed past 2500
        assertEquals(NetworkLevel.EXCELLENT, monitor.currentLevel.get());
        // Only two commits happened: the move into GOOD and the one past the 25% margin.
        assertEquals(Arrays.asList(NetworkLevel.GOOD, NetworkLevel.EXCELLENT), told);
    }
}
