/*
 * Drives DownloadNotification under Robolectric and checks two things: what it posts to the shadow
 * NotificationManager, and what a connected client receives. Each test builds a fresh notification
 * in create. Helpers set the click intent, connect a recording client, and read the notification
 * posted under the fixed id. Client messages pass through a Handler on the main looper, so they
 * reach heard only after heard() idles that looper.
 */
package com.google.android.vending.expansion.downloader.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    /**
     * One mebibyte. The multiples used below, up to 40 MB, stay well inside int range.
     */
    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Each client message as text: either a progress array in Arrays.toString form or "state N".
     */
    private final List<String> heard = new ArrayList<>();
    private DownloadNotification notification;

    @Before
    public void create() {
        notification = new DownloadNotification(context, "Game");
    }

    private void setClientIntent() {
        // Any non-null PendingIntent unlocks state notifications. Recent platform levels require
        // an explicit mutability flag such as FLAG_IMMUTABLE.
        notification.setClientIntent(PendingIntent.getActivity(context, 0, new Intent(context, Activity.class),
                PendingIntent.FLAG_IMMUTABLE));
    }

    /** Connects a client that notes what each message holds. */
    private void connect() {
        notification.connect(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Progress messages carry a long array under "progress". A message without it is
                // recorded as a state read from arg1.
                long[] progress = message.getData().getLongArray("progress");
                heard.add(progress != null ? Arrays.toString(progress) : "state " + message.arg1);
            }
        }));
    }

    private List<String> heard() {
        // Runs the queued handler messages so that everything sent so far is recorded before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    private Notification posted() {
        // Null when nothing has been posted under the id, or after the manager has cancelled it.
        return shadowOf(manager).getNotification(DownloadNotification.NOTIFICATION_ID);
    }

    private static String text(Notification posted) {
        return String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static boolean ongoing(Notification posted) {
        return (posted.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    @Test
    public void stateChangePostsItsNotification() {
        setClientIntent();
        notification.onDownloadStateChanged(4);
        Notification posted = posted();
        assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Downloading resources", text(posted));
        assertEquals(android.R.drawable.stat_sys_download, posted.getSmallIcon().getResId());
        assertTrue(ongoing(posted));
    }

    @Test
    public void progressPostsTheBarAndTheTimeLeft() {
        // 40 MB total, 12.5 MB done and 65 * 60 * 1000 = 3,900,000 ms left. The assertions expect
        // these as "12.50MB / 40.00MB" and "Time remaining: 1:05".
        notification.onDownloadProgress(new DownloadProgressInfo(40 * MB, 12 * MB + MB / 2, 65 * 60 * 1000));
        Notification posted = posted();
        assertEquals("12.50MB / 40.00MB", text(posted));
        assertEquals("Time remaining: 1:05", posted.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
        assertEquals(40 * MB, posted.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(12 * MB + MB / 2, posted.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void connectReplaysProgressThenStateAndReportStatusResendsIt() {
        notification.onDownloadProgress(new DownloadProgressInfo(3, 2, 1));
        notification.onDownloadStateChanged(4);
        // Connecting after both events must replay progress first and then state 4. reportStatus
        // then sends state 4 once more.
        connect();
        notification.reportStatus();
        assertEquals(Arrays.asList("[3, 2, 1]", "state 4", "state 4"), heard());
    }

    @Test
    public void noStateNotificationBeforeTheIntentNorForState1() {
        // No intent is set yet, so state 4 is recorded but nothing is posted.
        notification.onDownloadStateChanged(4);
        assertNull(posted());
        setClientIntent();
        notification.onDownloadStateChanged(1);
        assertNull(posted());
    }

    @Test
    public void repeatedStateReachesTheClientButIsNotPostedAgain() {
        setClientIntent();
        connect();
        notification.onDownloadStateChanged(4);
        // Clearing the posted notification lets the null check below prove that the repeated state
        // posted nothing new.
        manager.cancelAll();
        notification.onDownloadStateChanged(4);
        assertNull(posted());
        assertEquals(Arrays.asList("state 4", "state 4"), heard());
    }

    @Test
    public void eachStateHasItsTextAndFinishedStatesCancelThemselves() {
        setClientIntent();
        List<Integer> finished = Arrays.asList(5, 7, 15, 16, 17, 18, 19);
        Set<String> texts = new HashSet<>();
        // Each state from 2 to 19 differs from the one before, so every iteration posts. Finished
        // states must be non-ongoing and auto-cancel.
        for (int state = 2; state <= 19; state++) {
            notification.onDownloadStateChanged(state);
            Notification posted = posted();
            texts.add(text(posted));
            assertEquals("state " + state, !finished.contains(state), ongoing(posted));
            if (finished.contains(state)) {
                assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            }
        }
        // Eighteen distinct texts for eighteen states means no two states share a string, and none
        // fell back to the unknown-state text.
        assertEquals(18, texts.size());
        assertFalse(texts.contains("Unknown state"));
    }

    @Test
    public void progressWithNoTotalPostsTheLastStatusWithNoBar() {
        setClientIntent();
        notification.onDownloadStateChanged(4);
        // A total of 0 takes the branch without a bar. The text therefore repeats the state-4
        // status, and the bar maximum reads 0.
        notification.onDownloadProgress(new DownloadProgressInfo(0, 5, 0));
        Notification posted = posted();
        assertEquals("Downloading resources", text(posted));
        assertEquals(0, posted.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void connectWithNoStateSendsNone() {
        // With no state or progress yet, connect replays nothing.
        connect();
        assertEquals(Arrays.asList(), heard());
    }
}
