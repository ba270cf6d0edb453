/*
 * Mirrors downloader events into one status-bar notification and passes each event on to a
 * connected client proxy. State changes and progress updates arrive through the IDownloaderClient
 * callbacks. Each first forwards the event to the client, then rebuilds the notification from one
 * of two builders. activeBuilder remembers which builder the last progress update chose, so a
 * later state change writes its text onto that same builder. The latest progress and state are
 * cached so connect can replay them to a client that attaches late. State notifications are posted
 * only after setClientIntent has supplied a PendingIntent.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.syvodor.unrealmaps.R;

/**
 * 下载通知
 */
public class DownloadNotification implements IDownloaderClient
{
    /**
     * 通知id
     */
    static final int NOTIFICATION_ID = "DownloadNotification".hashCode();

    /**
     * 安卓上下文
     */
    private final Context context;

    /**
     * 通知管理者
     */
    private final NotificationManager notificationManager;

    /**
     * 标题
     */
    private CharSequence title;

    /**
     * 通知构造者
     */
    private NotificationCompat.Builder progressBuilder, completeBuilder, activeBuilder;

    /**
     * 最近的进度信息
     */
    private DownloadProgressInfo progressInfo;

    /**
     * 当前下载状态
     */
    private int lastState = -1;

    /**
     * 状态文本
     */
    private String statusText;

    /**
     * 显示标题
     */
    private CharSequence contentTitle;

    /**
     * 跳转意图
     */
    private PendingIntent clientIntent;

    /**
     * 客户端
     */
    private IDownloaderClient client;

    /**
     * 构造函数，
     * @param ctx 上下文
     * @param applicationName 标题
     */
    DownloadNotification(Context ctx, CharSequence applicationName)
    {
        context = ctx;
        title = applicationName;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both builders get low priority and the progress category up front; everything else is
        // filled in per event. activeBuilder starts as completeBuilder, so a state change that
        // arrives before any progress update writes onto the plain builder.
        progressBuilder = new NotificationCompat.Builder(context);
        completeBuilder = new NotificationCompat.Builder(context);
        progressBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        progressBuilder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        completeBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        completeBuilder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        activeBuilder = completeBuilder;
    }

    /**
     * Re-sends the cached state to the client without touching the notification; if no state has
     * arrived yet, the client receives the initial value -1.
     */
    public void reportStatus()
    {
        if (this.client != null)
        {
            this.client.onDownloadStateChanged(this.lastState);
        }
    }

    /**
     * 下载状态更新
     * @param newState 新状态
     */
    @Override
    public void onDownloadStateChanged(int newState)
    {
        // Defaults kept unless the switch overrides them: ongoing, the download-done icon and the
        // unknown-state string.
        boolean ongoingEvent = true;
        int iconResource = android.R.drawable.stat_sys_download_done;
        int stringDownloadID = R.string.state_unknown;
        // 通知状态改变
        if (this.client != null)
        {
            // The client hears every call, repeats of the current state included; only the
            // notification work below is skipped for repeats.
            this.client.onDownloadStateChanged(newState);
        }

        // 状态有改变
        if (newState != lastState)
        {
            // lastState is updated even when nothing is posted below, so connect and reportStatus
            // still replay this state.
            lastState = newState;

            // With no client intent nothing is shown, and a repeat of the same state later will
            // not post either, because lastState already matches it.
            if (newState != 1 && this.clientIntent != null)
            {
                switch (newState)
                {
                    case 0:
                    case 1:
                        ongoingEvent = false;
                        iconResource = android.R.drawable.stat_sys_warning;
                        break;
                    // States 5 and 7 clear ongoing and then fall through to the 2 and 3 branch to
                    // fetch their string, keeping the download-done icon; state 5 therefore yields
                    // a dismissable notification with the done icon and the text Helpers maps to
                    // 5.
                    case 5:
                    case 7:
                        ongoingEvent = false;
                    case 2:
                    case 3:
                        stringDownloadID = Helpers.getDownloaderStringResourceIDFromState(newState);
                        break;
                    // State 4 keeps the notification ongoing and switches to the in-progress
                    // download icon.
                    case 4:
                        stringDownloadID = Helpers.getDownloaderStringResourceIDFromState(newState);
                        iconResource = android.R.drawable.stat_sys_download;
                        break;
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    // Unlisted states also take their string from Helpers and the warning icon,
                    // and stay ongoing.
                    default:
                        stringDownloadID = Helpers.getDownloaderStringResourceIDFromState(newState);
                        iconResource = android.R.drawable.stat_sys_warning;
                        break;
                    // States 15 to 19 end in a dismissable notification with the warning icon.
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        stringDownloadID = Helpers.getDownloaderStringResourceIDFromState(newState);
                        ongoingEvent = false;
                        iconResource = android.R.drawable.stat_sys_warning;
                        break;
                }

                this.statusText = context.getString(stringDownloadID);
                this.contentTitle = title;
                // The ticker joins title and status with a colon, so a title of App and a status
                // of Paused gives "App: Paused".
                this.activeBuilder.setTicker(title + ": " + this.statusText);
                this.activeBuilder.setSmallIcon(iconResource);
                this.activeBuilder.setContentTitle(this.contentTitle);
                this.activeBuilder.setContentText(this.statusText);

                // setOngoing(false) is set explicitly because the builder is reused and may still
                // carry true from an earlier state; auto-cancel makes a tap on the finished
                // notification remove it.
                if (ongoingEvent)
                {
                    this.activeBuilder.setOngoing(true);
                }
                else
                {
                    this.activeBuilder.setOngoing(false);
                    this.activeBuilder.setAutoCancel(true);
                }
                // Posting under the fixed id replaces the notification already shown instead of
                // adding a second one.
                notificationManager.notify(NOTIFICATION_ID, activeBuilder.build());
            }
        }
    }

    /**
     * 传入待执行的事件
     */
    public void setClientIntent(PendingIntent clientIntent)
    {
        // Both builders receive the intent, so the notification opens it whichever builder is
        // active; storing the intent also enables the state notifications in
        // onDownloadStateChanged.
        this.completeBuilder.setContentIntent(clientIntent);
        this.progressBuilder.setContentIntent(clientIntent);
        this.clientIntent = clientIntent;
    }

    /**
     * 空实现
     * @param messenger 服务端信使
     */
    @Override
    public void onServiceConnected(Messenger messenger)
    {

    }

    /**
     * 进度更新
     * @param progress 下载信息
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        // Cached first so connect can replay it to a client that attaches later.
        this.progressInfo = progress;
        // 通知客户端界面更新
        if (this.client != null)
        {
            this.client.onDownloadProgress(progress);
        }

        //为显示进度的通知创建视图
        if (progress.mOverallTotal <= 0L)
        {
            // mOverallTotal of zero or less takes the branch without a bar, showing the last
            // title and status text.
            this.completeBuilder.setTicker(contentTitle);
            // This branch reuses contentTitle and statusText from the last posted state change;
            // until one has been built, both are still null.
            this.completeBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            this.completeBuilder.setContentTitle(contentTitle);
            this.completeBuilder.setContentText(statusText);
            this.activeBuilder = completeBuilder;
        }
        else
        {
            // Helpers turns mTimeRemaining into readable text, which is inserted into the
            // time_remaining_notification string and shown in the content-info slot.
            String timeRemaining = context.getString(R.string.time_remaining_notification,
                    Helpers.getTimeRemaining(progress.mTimeRemaining));

            // The bar is determinate, with mOverallTotal as maximum and mOverallProgress as
            // current value; 25 of 100 draws a quarter-filled bar, and the content text comes from
            // Helpers for the same pair.
            this.progressBuilder.setProgress((int)progress.mOverallTotal, (int)progress.mOverallProgress, false);
            this.progressBuilder.setContentText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
            this.progressBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            this.progressBuilder.setTicker(title + ": " + this.statusText);
            this.progressBuilder.setContentTitle(title);
            this.progressBuilder.setContentInfo(timeRemaining);
            // Switching activeBuilder here makes the next state change write its ticker, title and
            // text onto the progress notification instead of the plain one.
            this.activeBuilder = this.progressBuilder;
        }
        this.notificationManager.notify(NOTIFICATION_ID, activeBuilder.build());
    }

    /**
     * 客户端连接
     * @param messenger 客户端信使
     */
    public void connect(Messenger messenger)
    {
        // The messenger is wrapped in a proxy that carries the IDownloaderClient calls across; a
        // later connect replaces the previous client.
        this.client = DownloaderClientMarshaller.CreateProxy(messenger);
        // Progress is replayed before state, so the client gets the cached figures first and then
        // the current state; the -1 check skips the state when none has been seen.
        if (this.progressInfo != null)
        {
            this.client.onDownloadProgress(this.progressInfo);
        }
        if (this.lastState != -1)
        {
            this.client.onDownloadStateChanged(this.lastState);
        }
    }
}
