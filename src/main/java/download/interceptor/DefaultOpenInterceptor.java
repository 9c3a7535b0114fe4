/*
 * Fills in a download task from the result of opening its URL, then either passes it down the
 * interceptor chain or returns it. Each attachment URL is opened and closed once to learn its
 * length, headers and type. That result is recorded in the metadata store, added to the task's
 * total length, and used to give the attachment a unique file name. The task then gets its range
 * support, its own unique file name and a MIME type. Every name falls back to the MD5 of the
 * actual URL's UTF-8 bytes when no name can be guessed.
 */
package download.interceptor;

import app.download.datasource.DataSource;
import app.download.datasource.HttpDataSource2;
import app.download.engine.DownloadMetadataStore;
import app.download.engine.DownloadRegistry;
import app.download2.AttachmentUrl;
import app.download2.DownloadSource;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;
import app.download2.TaskCreator;
import app.download3.DownloadUtilsKt;
import app.download3.FileUtils;
import app.util.PLog;
import app.util3.Md5Util;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

public final class DefaultOpenInterceptor implements TaskCreator {
    @NotNull
    @Override
    public DownloadTask toTask(@NotNull InterceptorChain chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        DownloadTask task = chain.getTaskInfo();
        DownloadSource source = DownloadRegistry.instance.getDownloadSource();
        // When true, an empty task file name is taken from the source's task key rather than
        // guessed from headers.
        boolean taskSupported = source != null && source.isSupported(chain.getTaskInfo().getDownloadUrl());

        DataSource.OpenResult openResult = chain.getOpenResult();
        long contentLength = openResult.getContentLength();
        List<AttachmentUrl> attachmentUrls = task.getDownloadUrl().getAttachmentUrls();
        if (attachmentUrls != null) {
            for (AttachmentUrl it : attachmentUrls) {
                // Each attachment gets its own data source, reusing the task key and the task's
                // request headers.
                HttpDataSource2 dataSource = new HttpDataSource2(task.getTaskKey(), it.getUrl(), 0L, -1L, task.getDownloadUrl().getRequestHeader());
                DataSource.OpenResult attachOpenResult;
                try {
                    attachOpenResult = dataSource.open();
                    // Only the open result is needed here, so the source is closed at once and the
                    // data is fetched later.
                    dataSource.close();
                } catch (Exception e) {
                    // passed on unchanged (the engine retries on its DownloadHttpException type)
                    throw rethrowUnchecked(e);
                }
                DownloadMetadataStore.INSTANCE.recordOpenResult(new DownloadUrl(it.getUrl(), null, null, null, 14, null), attachOpenResult);
                // The total is the main response plus every attachment, e.g. 1000 + 200 + 300
                // gives 1500.
                contentLength += attachOpenResult.getContentLength();
                HashMap<String, String> attachHeaders = attachOpenResult.getExt();
                String string = FileUtils.INSTANCE.guessFileName(attachOpenResult.getActualUrl(), attachHeaders == null ? null : DownloadUtilsKt.getIgnoreCase(attachHeaders, "Content-Disposition"), attachOpenResult.getContentType());
                if (string == null) {
                    byte[] bytes = attachOpenResult.getActualUrl().getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    string = Md5Util.md5(bytes);
                }
                // Made unique against the task's file path, so attachments do not clash with each
                // other or existing files there.
                String attachFilename = FileUtils.INSTANCE.generateUniqueFileName(task.getFilePath(), string);
                PLog.verbose("DefaultOpenResultProcessor", Intrinsics.stringPlus("attachFilename:", attachFilename));
                it.setFilename(attachFilename);
            }
        }
        task.setContentLength(contentLength);
        task.setSupportRange(openResult.isPartSupport());
        String fileName = null;
        // A non-empty name given by the caller is kept and only made unique; an empty one is
        // derived below.
        boolean nameNull = task.getFileName().length() == 0;
        if (nameNull) {
            if (taskSupported) {
                DownloadSource downloadSource = DownloadRegistry.instance.getDownloadSource();
                // The source is read from the registry again; if it is now null, the name stays
                // null and the MD5 fallback below applies.
                if (downloadSource != null) {
                    fileName = downloadSource.getTaskKey(task.getDownloadUrl());
                }
            } else {
                HashMap<String, String> headers = openResult.getExt();
                fileName = FileUtils.INSTANCE.guessFileName(openResult.getActualUrl(), headers == null ? null : DownloadUtilsKt.getIgnoreCase(headers, "Content-Disposition"), openResult.getContentType());
            }
            // Fall back to the hash of the actual URL when no name could be found
            if (fileName == null) {
                byte[] bytes = openResult.getActualUrl().getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                fileName = Md5Util.md5(bytes);
            }
        } else {
            fileName = task.getFileName();
        }

        // Both the given and the derived name pass through here, so the stored name may differ
        // from the one the caller set.
        String filename = FileUtils.INSTANCE.generateUniqueFileName(task.getFilePath(), fileName);
        task.setFileName(filename);
        // The MIME type is worked out from the final file name together with the server's content
        // type.
        task.setMimeType(FileUtils.INSTANCE.resolveMimeType(filename, openResult.getContentType()));
        // The task has been updated in place, so the next interceptor sees these values; with the
        // registry disabled, the chain stops here.
        if (DownloadRegistry.instance.isEnabled()) {
            return chain.proceed();
        } else {
            return task;
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes without being declared or wrapped;
     * the RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
