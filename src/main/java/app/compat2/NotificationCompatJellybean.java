/*
 * Gives a notification's extras bundle as the platform stores it.
 */
package app.compat2;

import android.app.Notification;
import android.os.Bundle;

class NotificationCompatJellybean {
    static Bundle getExtras(Notification notification) {
        return notification.extras;
    }
}
