package notification;

import android.app.Notification;
import android.content.Context;

/**
 * Builds the service's notifications on a channel, handing on to the platform's builder.
 */
public class Notifications {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
