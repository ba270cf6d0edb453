// Stands in for the expansion-file downloader library's client interface, which no registry serves.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    /** The download state changed. */
    void onDownloadStateChanged(int newState);

    /** The service's messenger. */
    void onServiceConnected(Messenger messenger);

    /** The download progressed. */
    void onDownloadProgress(DownloadProgressInfo progress);
}
