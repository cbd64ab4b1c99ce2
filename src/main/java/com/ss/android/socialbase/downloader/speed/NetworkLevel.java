/*
 * Five levels, UNKNOWN first, then POOR up to EXCELLENT in order of rising speed.
 */
package com.ss.android.socialbase.downloader.speed;

/**
 * 网络等级，由平滑后的下载速度划分。
 */
public enum NetworkLevel {
    UNKNOWN,
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT
}
