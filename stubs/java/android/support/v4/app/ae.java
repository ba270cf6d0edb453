// Stands in for the support library's notification builder under its shrunk name, which no
// registry serves. Each member hands on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ae {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Priority. */
        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Category. */
        public d a(String category) {
            builder.setCategory(category);
            return this;
        }

        /** Ticker text. */
        public d d(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        /** Small icon. */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Content title. */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text. */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Content info. */
        public d c(CharSequence info) {
            builder.setContentInfo(info);
            return this;
        }

        /** Ongoing. */
        public d a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Auto-cancel. */
        public d b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Content intent. */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Progress bar. */
        public d a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }
}
