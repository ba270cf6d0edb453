// Stands in for the expansion-file downloader library's client interface, which no registry serves.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface e {
    /** The download state changed. */
    void a(int newState);

    /** The service's messenger. */
    void a(Messenger messenger);

    /** The download progressed. */
    void a(DownloadProgressInfo progress);
}
