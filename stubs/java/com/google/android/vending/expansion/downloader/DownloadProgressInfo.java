// Stands in for the expansion-file downloader library's progress record, which no registry serves.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    /** Bytes in all. */
    public long mOverallTotal;
    /** Bytes downloaded so far. */
    public long mOverallProgress;
    /** Time remaining, in milliseconds. */
    public long mTimeRemaining;

    public DownloadProgressInfo(long total, long soFar, long timeRemaining) {
        mOverallTotal = total;
        mOverallProgress = soFar;
        mTimeRemaining = timeRemaining;
    }
}
