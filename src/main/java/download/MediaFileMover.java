/*
 * Relocates a finished download into the shared public download directory and registers it with
 * the media scanner. When the download plugin is available and the file is not already under that
 * directory, it builds a target there, or in a subfolder named after the current user's uid, moves
 * the file over any same-named file and scans it. The returned file is the new location after a
 * successful move and the original file otherwise.
 */
package download;

import android.media.MediaScannerConnection;

import app.common.StorageDirs;
import app.common.UserManager;
import app.context.AppContextHolder;
import app.download.scope.DownloadFile;
import app.download2.DownloadFilePostProcessor;

import com.dravovio.app.bean.User;
import com.dravovio.app.plugin.DownloadPlugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Moves a downloaded file into the public download directory (a per-user subfolder when
 * a user is logged in) and scans it into the media store, if the download plugin is available.
 */
public final class MediaFileMover implements DownloadFilePostProcessor {
    @Override
    public java.io.File processFile(DownloadFile chain) {
        java.io.File file = chain.getFile();
        String publicDir = StorageDirs.instance.getPublicDownloadDir(AppContextHolder.getAppContext());
        // The prefix test skips files already under the public directory, so running the processor
        // twice does not move a file again.
        if (DownloadPlugin.Companion.isAvailable()
                && !file.getAbsolutePath().startsWith(publicDir)) {
            User user = UserManager.INSTANCE.getCurrentUser();
            String userSubDir = "";
            // With no user or no uid the file goes straight into the public directory; uid "42"
            // with publicDir "/sdcard/Download" gives "/sdcard/Download/42/" plus the file name.
            String uid = user == null ? null : user.getUid();
            if (uid != null) {
                userSubDir = File.separator + uid;
            }
            File publicDownloadDir = new File(publicDir + userSubDir);
            java.io.File targetFile = new File(publicDownloadDir, file.getName());
            File parentFile = targetFile.getParentFile();
            // Creates any missing directories first, because the move fails when the target folder
            // does not exist.
            if (parentFile == null || !parentFile.exists()) {
                File parentFile3 = targetFile.getParentFile();
                if (parentFile3 != null) {
                    parentFile3.mkdirs();
                }
            }
            boolean moved;
            try {
                //noinspection ResultOfMethodCallIgnored
                Files.move(file.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                moved = true;
            } catch (Throwable ignored) {
                // Any failure leaves moved false, so the scan is skipped and the original file is
                // returned.
                moved = false;
            }
            if (moved) {
                // Scans both the folder and the moved file so the media store picks up the new
                // path; the completion callback does nothing.
                MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), new String[]{
                        targetFile.getParent(), targetFile.getAbsolutePath()}, null,
                        (path, uri) -> {
                            // nothing to do once the scan completes
                        });
                // Only a successful move changes the file that is returned.
                file = targetFile;
            }
        }
        return file;
    }
}
