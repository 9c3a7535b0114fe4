package wd;

import app.config2.FileCategory;
import app.download2.DownloadTask;
import app.download3.FileUtils;
import xmedia.storage.MediaType2;

/**
 * Sorts a finished download for DownloadService: by its MIME type, else by its file name.
 */
public final class TaskCategories {
    private TaskCategories() {
    }

    public static MediaType2 categoryOf(DownloadTask task) {
        MediaType2 byName = FileUtils.getFileType(task.getFileName());
        String mime = task.getMimeType();
        if (byName != MediaType2.DOWNLOADS || mime == null) {
            return byName;
        }
        return mime.startsWith("video") ? MediaType2.VIDEO : mime.startsWith("audio") ? MediaType2.AUDIO
                : mime.startsWith("image") ? MediaType2.IMAGE : MediaType2.DOWNLOADS;
    }

    /** Videos go to the video library; audio and images to the media scanner; anything else is left. */
    public static int typeOf(MediaType2 category) {
        if (category == MediaType2.VIDEO) {
            return FileCategory.videoCategory();
        }
        if (category == MediaType2.AUDIO || category == MediaType2.IMAGE) {
            return FileCategory.mediaCategory();
        }
        return FileCategory.otherCategory();
    }
}
