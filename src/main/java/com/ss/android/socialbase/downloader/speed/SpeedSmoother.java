/*
 * Keeps a running exponentially smoothed speed; it is synchronized so that samples and reads may
 * come from different threads.
 */
package com.ss.android.socialbase.downloader.speed;

/**
 * 指数平滑：第一个采样作为起点，之后每个采样按 decay 的权重并入平均值。
 */
public class SpeedSmoother {
    private final double decay;
    //尚无采样时为 -1
    private double average = -1;
    private int count;

    public SpeedSmoother(double decay) {
        this.decay = decay;
    }

    public synchronized void addMeasurement(double speed) {
        if (count == 0) {
            average = speed;
        } else {
            // Example: with decay 0.05, an average of 800 and a sample of 2400, the result is 0.05
            // × 2400 + 0.95 × 800 = 880.
            average = decay * speed + (1 - decay) * average;
        }
        count++;
    }

    public synchronized double getAverage() {
        return average;
    }
}
