/*
 * Sorts smoothed download throughput into network levels and tells registered callbacks when the
 * level changes. Each sample from updateSpeed goes into the shared smoother, and getLevel maps the
 * smoother's average to a level. A level that differs from the current one becomes pending. It is
 * committed only after repeated agreeing samples, and only when shouldUpdateLevel finds the
 * average clearly outside the current level's band. The one instance is reached through
 * getInstance.
 */
package com.ss.android.socialbase.downloader.speed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 根据平滑后的下载速度划分网络等级：
 * 新等级需在连续多次采样中保持一致，且平滑速度明显越出当前等级的范围，
 * 才会切换当前等级并通知所有监听者。
 */
public class NetworkSpeedMonitor {

    public static final String TAG = "g";
    //速度平滑
    public final SpeedSmoother smoother;
    //是否处于网络等级变化的判断中
    public volatile boolean changing = false;
    /**
     * Starts as UNKNOWN, which shouldUpdateLevel always accepts, so the first switch depends only
     * on the stable counter.
     */
    public final AtomicReference<NetworkLevel> currentLevel = new AtomicReference<>(NetworkLevel.UNKNOWN);
    //准备要切换到的等级
    public AtomicReference<NetworkLevel> pendingLevel;
    //监听列表，存储监听对象，更新监听时全部更新
    public final ArrayList<LevelCallback> listeners;
    //稳定计数器
    public int stableCount;

    //根据字节数和耗时计算速度，并更新网络等级
    public void updateSpeed(long realCurBytes, long curTime) {
        // Uses the same lock as getLevel, and listeners are called while this lock is held.
        synchronized (this) {
            try {
                // For example, 1000 bytes over a time of 10 gives 800; the value is worked out
                // before the zero check but is thrown away in that case.
                double speed = 1.0 * realCurBytes / curTime * 8;
                // Samples with zero time or a speed under 3 never reach the smoother or the
                // counter.
                if (curTime == 0 || speed < 3) {
                    return;
                }
                smoother.addMeasurement(speed);
                //判断数值区间，确定是否在等级内
                NetworkLevel level = getLevel();
                if (changing) {
                    // The counter goes on from its last value (0 at start, 1 after a reset), so a
                    // switch takes four or five matching samples.
                    stableCount++;
                    // A disagreeing sample drops the pending level, and the next sample may start
                    // a new one.
                    if (level != pendingLevel.get()) {
                        changing = false;
                        stableCount = 1;
                    }
                    // If the band test fails, the state stays changing and keeps counting.
                    if (stableCount >= 5 && shouldUpdateLevel()) {
                        changing = false;
                        stableCount = 1;
                        currentLevel.set(pendingLevel.get());
                        notifyListeners();
                    }
                } else {
                    if (currentLevel.get() != level) {
                        changing = true;
                        pendingLevel = new AtomicReference<>(level);
                    }
                }
            } catch (Throwable ignored) {
                //采样出错时保持当前状态
            }
        }
    }

    //判断平滑速度是否已明显越出当前等级的范围
    private boolean shouldUpdateLevel() {
        SpeedSmoother s = smoother;
        if (s == null) return false;
        try {
            NetworkLevel cur = currentLevel.get();
            double lower, upper;
            // These bands match the thresholds in toLevel.
            switch (cur) {
                case POOR:
                    lower = 0;
                    upper = 150;
                    break;
                case MODERATE:
                    lower = 150;
                    upper = 550;
                    break;
                case GOOD:
                    lower = 550;
                    upper = 2000;
                    break;
                case EXCELLENT:
                    lower = 2000;
                    upper = Float.MAX_VALUE;
                    break;
                default:
                    return true; // UNKNOWN → allow update
            }
            double speed = s.getAverage(); // current smoothed speed
            // 超出上限一定比例，可能是真实网速变好
            // 低于下限一定比例，可能是真实网速变坏
            if (speed > upper) return speed > upper * 1.25;
            // For GOOD the average must fall under 440 (550 × 0.8) before a drop is accepted.
            if (speed < lower) return speed < lower * 0.8;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This is reached when the average is inside the current band or an exception was thrown.
        return false;
    }

    //通知所有监听者当前等级
    private void notifyListeners() {
        try {
            // The size is read once, and an exception from one callback skips the rest.
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                LevelCallback callback = listeners.get(i);
                callback.onLevelChanged(currentLevel.get());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public interface LevelCallback {
        void onLevelChanged(NetworkLevel newLevel);
    }

    /**
     * Re-entrant from updateSpeed, since both use the instance lock; a missing smoother or an
     * error gives UNKNOWN.
     */
    public synchronized NetworkLevel getLevel() {
        // 边界检查保障
        final SpeedSmoother s = smoother;
        if (s == null) {
            return NetworkLevel.UNKNOWN;
        }
        try {
            double curSpeed = s.getAverage(); // 速度平滑器
            return toLevel(curSpeed);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return NetworkLevel.UNKNOWN;
    }

    //速度量化
    private NetworkLevel toLevel(double speed) {
        // Lower bounds are inclusive: 150 gives MODERATE, and 2000 gives EXCELLENT.
        if (speed < 0) {
            return NetworkLevel.UNKNOWN;
        } else if (speed < 150) {
            return NetworkLevel.POOR;
        } else if (speed < 550) {
            return NetworkLevel.MODERATE;
        } else if (speed < 2000) {
            return NetworkLevel.GOOD;
        } else {
            return NetworkLevel.EXCELLENT;
        }
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialisation makes sure
     * this happens once.
     */
    private static class InstanceHolder {
        public static final NetworkSpeedMonitor INSTANCE = new NetworkSpeedMonitor();
    }

    private NetworkSpeedMonitor() {
        this.smoother = new SpeedSmoother(0.05);
        this.listeners = new ArrayList<>();
    }

    public static NetworkSpeedMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
