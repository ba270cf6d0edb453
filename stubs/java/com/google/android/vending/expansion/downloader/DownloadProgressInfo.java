// Stands in for the expansion-file downloader library's progress record, which no registry serves.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    /** Bytes in all. */
    public long a;
    /** Bytes downloaded so far. */
    public long b;
    /** Time remaining, in milliseconds. */
    public long c;

    public DownloadProgressInfo(long total, long soFar, long timeRemaining) {
        a = total;
        b = soFar;
        c = timeRemaining;
    }
}
