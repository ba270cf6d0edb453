/*
 * Walks one DownloadNotification through a scripted download. After each step it prints what the
 * connected client heard and what was posted under the fixed id. States 2, 3 and 4 come first,
 * then one progress update with a total and one without, then states 7, 4 and 5.
 */
package com.google.android.vending.expansion.downloader.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Plays the downloader service that creates the download notification and feeds it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceExample {
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void download() {
        DownloadNotification notification = new DownloadNotification(context, "Map Game");
        notification.setClientIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, Activity.class), PendingIntent.FLAG_IMMUTABLE));
        // The handler runs on the main looper, so its lines print only when show idles that
        // looper.
        notification.connect(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // A message whose what equals DownloaderClientMarshaller.STATE is a state with its
                // value in arg1. Any other message is treated as progress, and its long array is
                // printed.
                System.out.println(message.what == DownloaderClientMarshaller.STATE ? "client hears state " + message.arg1
                        : "client hears progress " + Arrays.toString(message.getData().getLongArray("progress")));
            }
        }));
        for (int state : new int[] {2, 3, 4}) {
            notification.onDownloadStateChanged(state);
            show("state " + state);
        }
        // A positive total switches the active builder to the progress one: 12.5 of 40 MB, with
        // 3,900,000 ms left.
        notification.onDownloadProgress(new DownloadProgressInfo(40 * MB, 12 * MB + MB / 2, 65 * 60 * 1000));
        show("progress 12.5 of 40 MB, 65 minutes left");
        // A total of 0 falls back to the builder without a bar, which shows the last state's
        // status text.
        notification.onDownloadProgress(new DownloadProgressInfo(0, 3 * MB, 0));
        show("progress with no total");
        // State 7 clears ongoing and sets auto-cancel. State 4 follows 7, so it differs from the
        // last state and posts again.
        for (int state : new int[] {7, 4, 5}) {
            notification.onDownloadStateChanged(state);
            show("state " + state);
        }
    }

    private void show(String step) {
        // Idled before reading, so the client's lines for this step print ahead of the
        // notification line.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadNotification.NOTIFICATION_ID);
        System.out.println(step + " -> title \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\", text \"" + posted.extras.getCharSequence(Notification.EXTRA_TEXT)
                + "\", info \"" + posted.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)
                + "\", progress " + posted.extras.getInt(Notification.EXTRA_PROGRESS)
                + "/" + posted.extras.getInt(Notification.EXTRA_PROGRESS_MAX)
                + ", ongoing " + ((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                + ", auto-cancel " + ((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0));
    }
}
