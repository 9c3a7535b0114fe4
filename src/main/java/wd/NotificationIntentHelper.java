package wd;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravovio.app.ui.MainActivity;

/**
 * Click intents of the download notification: they open MainActivity with the action it reports
 * as a notification view (downloading or finished), and a data string marked from=notification
 * so the launch is not counted as external.
 */
public final class NotificationIntentHelper {
    public static final String ACTION_DOWNLOADING = "action_downloading_notification";
    public static final String ACTION_FINISHED = "action_download_finish_notification";

    private NotificationIntentHelper() {
    }

    public static PendingIntent getClickIntent(Context context, boolean downloading) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(downloading ? ACTION_DOWNLOADING : ACTION_FINISHED);
        intent.setData(Uri.parse(context.getPackageName() + "://download?from=notification"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, downloading ? 103 : 104, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
