/*
 * Copies a compat builder into a platform Notification.Builder at construction time, creating the
 * channel first on Android 8 and later. The timestamp, icon and ongoing and auto-cancel flags come
 * from the compat builder's built notification. Texts, intent and priority come from its fields.
 * build() must follow construction: it lets the style edit the platform builder through
 * getBuilder, then builds.
 */
package app.compat2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;

/**
 * Turns a {@link NotificationCompat.Builder} into a platform notification. From Android 8 the
 * builder's channel is created when it does not exist yet.
 */
class NotificationBuilder implements NotificationBuilderWithBuilderAccessor {
    private final NotificationCompat.Builder builder;
    private final Notification.Builder platformBuilder;

    NotificationBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
        // Before Android 8 there are no channels, and a null channel id also takes the plain
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && builder.channelId != null) {
            NotificationManager manager = (NotificationManager) builder.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as it is, so a later priority change does not alter its
            // importance.
            if (manager.getNotificationChannel(builder.channelId) == null) {
                // Priority 0 maps to the default importance (3) and 1 to high (4).
                manager.createNotificationChannel(new NotificationChannel(builder.channelId, builder.channelId, builder.priority + 3));
            }
            platformBuilder = new Notification.Builder(builder.context, builder.channelId);
        } else {
            platformBuilder = new Notification.Builder(builder.context);
        }
        Notification n = builder.builtNotification;
        platformBuilder.setWhen(n.when)
                .setSmallIcon(n.icon)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentIntent(builder.contentIntent)
                .setPriority(builder.priority);
        if (builder.extras != null) {
            platformBuilder.addExtras(builder.extras);
        }
    }

    @Override
    public Notification.Builder getBuilder() {
        return platformBuilder;
    }

    public Notification build() {
        if (builder.style != null) {
            // The style gets this object, so it works on the same platform builder through
            // getBuilder.
            builder.style.apply(this);
        }
        return platformBuilder.build();
    }
}
