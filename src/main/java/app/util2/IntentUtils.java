package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * Opens this app's page in the system settings.
     */
    public static Intent createAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * A mail to one address, offered through a chooser with the given title.
     */
    public static Intent createEmailIntent(String to, String subject, String body, String chooserTitle) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. The address goes
        // in EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return Intent.createChooser(intent, chooserTitle);
    }

    public static Intent urlIntent(String url) {
        // The url is parsed as given, with no scheme added or checked.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
