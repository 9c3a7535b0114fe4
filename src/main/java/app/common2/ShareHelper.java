/*
 * Opens the system chooser to share a file or a line of text through ACTION_SEND, optionally
 * limited to one target package. Both intents carry a boolean extra marking the share as coming
 * from here. Files are turned into a FileProvider content URI on Android N and newer, or a file
 * URI before that. The chooser is then started with a new-task flag.
 */
package app.common2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.download3.FileUtils;
import app.util.PLog;
import com.safedk.android.utils.Logger;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    /**
     * A null intent is ignored. Any exception from startActivity, such as no activity found,
     * reaches the caller.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static final void shareFile(final Context context, String filePath, final String authority, String title, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(title, "title");

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }

        shareIntent.putExtra("extra_share_from_player_base", true);

        final File file = new File(filePath);
        Uri uri;
        // From Android N, passing file URIs to other apps throws, so a content URI is required.
        // The authority must match a FileProvider declared in the manifest that covers this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, authority, file);
            } catch (Exception error) {
                PLog.errorWithThrowable("ShareHelper", "shareFile file error", error);
                uri = null;
            }
        } else {
            uri = Uri.fromFile(file);
        }

        if (uri != null) {
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setType(FileUtils.getMimeType(filePath));
            final Intent showShareTitle = Intent.createChooser(shareIntent, title);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // chooser.
            showShareTitle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, showShareTitle);
        }
    }

    // Default-argument form: mask bit 16 leaves packageName unset.
    public static void shareFile(Context context, String filePath, String authority, String title, String packageName, int mask, Object marker) {
        shareFile(context, filePath, authority, title, (mask & 0x10) != 0 ? null : packageName);
    }

    /**
     * The chooser shows title as its heading. The shared text goes out as EXTRA_TEXT with type
     * text/plain.
     */
    public static final void shareText(Context context, String title, String line, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(line, "line");

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (packageName != null) {
            sendIntent.setPackage(packageName);
        }

        sendIntent.putExtra("extra_share_from_player_base", true);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, line);

        Intent intent = Intent.createChooser(sendIntent, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }
}
