// Stands in for the expansion-file downloader library's text helpers, which no registry serves.
package com.google.android.vending.expansion.downloader;

import com.syvodor.unrealmaps.R;

import java.util.Locale;

public class Helpers {
    /** The text of states 1 to 19, in order. */
    private static final int[] STATE_TEXTS = {
            R.string.state_idle,
            R.string.state_fetching_url,
            R.string.state_connecting,
            R.string.state_downloading,
            R.string.state_completed,
            R.string.state_paused_network_unavailable,
            R.string.state_paused_by_request,
            R.string.state_paused_wifi_disabled_need_cellular_permission,
            R.string.state_paused_need_cellular_permission,
            R.string.state_paused_wifi_disabled,
            R.string.state_paused_need_wifi,
            R.string.state_paused_roaming,
            R.string.state_paused_network_setup_failure,
            R.string.state_paused_sdcard_unavailable,
            R.string.state_failed_unlicensed,
            R.string.state_failed_fetching_url,
            R.string.state_failed_sdcard_full,
            R.string.state_failed_cancelled,
            R.string.state_failed,
    };

    /** The string resource id of state's text. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        return state >= 1 && state <= STATE_TEXTS.length ? STATE_TEXTS[state - 1] : R.string.state_unknown;
    }

    /** The remaining time as hours and minutes, such as "1:05". */
    public static String getTimeRemaining(long millis) {
        return String.format(Locale.ENGLISH, "%d:%02d", millis / 3600000, millis / 60000 % 60);
    }

    /** The progress in megabytes, such as "12.50MB / 40.00MB". */
    public static String getDownloadProgressString(long soFar, long total) {
        return String.format(Locale.ENGLISH, "%.2fMB / %.2fMB", soFar / 1048576.0, total / 1048576.0);
    }
}
