/*
 * Holds a static, replaceable UrlMapper that turns a DownloadUrl into the task key that
 * DownloadMetadataStore uses for its cache and database lookups. setTaskKeyFactory must run before
 * generateTaskKey, which calls the mapper directly and throws NullPointerException after
 * clearTaskKeyFactory.
 */
package app.download.engine;

import app.download2.DownloadUrl;
import app.download2.UrlMapper;

import org.jetbrains.annotations.NotNull;

public final class TaskKeyProvider {
    public static final TaskKeyProvider INSTANCE = new TaskKeyProvider();
    public static UrlMapper taskKeyFactory;

    @NotNull
    public static String generateTaskKey(@NotNull DownloadUrl downloadUrl) {
        return taskKeyFactory.mapUrl(downloadUrl);
    }

    public static void setTaskKeyFactory(@NotNull UrlMapper taskKeyFactory) {
        TaskKeyProvider.taskKeyFactory = taskKeyFactory;
    }

    public static void clearTaskKeyFactory() {
        taskKeyFactory = null;
    }

}
