// Stands in for the expansion-file downloader library's client marshaller, which no registry
// serves. Its client sends each call to a Messenger as one Message.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderClientMarshaller {
    /** Message.what of a state change; arg1 holds the state. */
    public static final int STATE = 1;
    /** Message.what of a progress update; its data holds "progress": total, so far, time remaining. */
    public static final int PROGRESS = 2;
    /** Message.what of the service's messenger, held in replyTo. */
    public static final int MESSENGER = 3;

    public static IDownloaderClient CreateProxy(final Messenger messenger) {
        return new IDownloaderClient() {
            @Override
            public void onDownloadStateChanged(int newState) {
                send(Message.obtain(null, STATE, newState, 0));
            }

            @Override
            public void onServiceConnected(Messenger serviceMessenger) {
                Message message = Message.obtain(null, MESSENGER);
                message.replyTo = serviceMessenger;
                send(message);
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Message message = Message.obtain(null, PROGRESS);
                message.getData().putLongArray("progress", new long[] {progress.mOverallTotal,
                        progress.mOverallProgress, progress.mTimeRemaining});
                send(message);
            }

            private void send(Message message) {
                try {
                    messenger.send(message);
                } catch (RemoteException ignored) {
                    // The client has gone; nothing is left to tell.
                }
            }
        };
    }
}
