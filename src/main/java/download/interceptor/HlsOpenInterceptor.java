/*
 * Turns an HLS download into a task whose playlist segments are stored as attachment URLs. It runs
 * only when the opened URL or the task's MIME type is recognised as HLS; any other task comes back
 * unchanged. After parsing, encryption key, IV and method for video and audio go into the task's
 * ext info as JSON. Each distinct segment URL becomes an attachment, tagged 2 for video and 3 for
 * audio, and a .m3u8 file name becomes .mp4. The MIME type and content length are set last, where
 * content length counts attachments plus one, not bytes. This interceptor returns the task itself
 * and never calls proceed, and any throwable is rethrown unchanged.
 */
package download.interceptor;

import app.download.datasource.DataSource;
import app.download2.AttachmentUrl;
import app.download2.DownloadTask;
import app.download2.TaskCreator;
import app.download3.DownloadUtilsKt;
import app.download3.FileUtils;
import app.util3.JsonUtils;
import app.util3.Md5Util;
import hls.HlsMimeTypes;
import hls.HlsPlaylist;
import hls.HlsPlaylistParser;
import hls.HlsSegment;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HlsOpenInterceptor implements TaskCreator {
    @Override
    public DownloadTask toTask(InterceptorChain chain) {
        try {
            Intrinsics.checkNotNullParameter(chain, "chain");
            DownloadTask task = chain.getTaskInfo();
            DataSource.OpenResult openResult = chain.getOpenResult();
            HlsPlaylistParser parser = HlsPlaylistParser.instance;
            if (parser.isHls(openResult.getActualUrl(), task.getMimeType())) {
                HlsPlaylist playlist = parser.parsePlaylist(openResult.getActualUrl(), task.getDownloadUrl().getRequestHeader(), 2);

                // A playlist with segments, plain or encrypted, gets them stored as attachments and
                // its file name rewritten; every playlist gets the MIME type and count below.
                if (!playlist.getSegments().isEmpty()) {
                    Map<String, String> ext = new LinkedHashMap<>();
                    // Keys are written only for an encrypted playlist; a null value becomes "" so
                    // the JSON always holds all three keys.
                    if (playlist.hasKey()) {
                        String key = playlist.getKey();
                        ext.put("download_ext_video_key", key == null ? "" : key);
                        String keyIv = playlist.getKeyIv();
                        ext.put("download_ext_video_key_iv", keyIv == null ? "" : keyIv);
                        String method = playlist.getMethod();
                        ext.put("download_ext_video_method", method == null ? "" : method);
                    }

                    HlsPlaylist audioPlaylist = playlist.getAudioPlaylist();
                    if (audioPlaylist != null && audioPlaylist.hasKey()) {
                        String audioKey = audioPlaylist.getKey();
                        ext.put("download_ext_audio_key", audioKey == null ? "" : audioKey);
                        String audioKeyIv = audioPlaylist.getKeyIv();
                        ext.put("download_ext_audio_key_iv", audioKeyIv == null ? "" : audioKeyIv);
                        String audioMethod = audioPlaylist.getMethod();
                        ext.put("download_ext_audio_method", audioMethod == null ? "" : audioMethod);
                    }

                    // The task's existing ext entries are added last, so they overwrite a new key
                    // of the same name. When no key was found, ext info is left as it was.
                    if (!ext.isEmpty()) {
                        Map<String, String> extMap = task.getExtMap();
                        if (extMap != null && !extMap.isEmpty()) {
                            ext.putAll(extMap);
                        }
                        task.setExtInfo(JsonUtils.toJson(ext));
                    }
                    // 将m3u8的segment列表存为附件
                    List<AttachmentUrl> currentAttachments = task.getDownloadUrl().getAttachmentUrls();
                    // The copy keeps earlier attachments ahead of the segments without changing
                    // the list the download URL still holds.
                    List<AttachmentUrl> attachmentUrls = currentAttachments == null ? null : CollectionsKt.toMutableList(currentAttachments);
                    if (attachmentUrls == null) {
                        attachmentUrls = new ArrayList<>();
                    }
                    Iterable<HlsSegment> segments = playlist.getSegments();
                    Collection<String> segmentUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
                    for (HlsSegment segment : segments) {
                        String url = segment.getUrl();
                        // A segment without a URL throws here, and the whole call fails through
                        // the rethrow below.
                        Intrinsics.checkNotNull(url);
                        segmentUrls.add(url);
                    }
                    // distinct keeps the first occurrence in order, so segments a, b, a become
                    // attachments a, b.
                    for (String url : CollectionsKt.distinct(segmentUrls)) {
                        attachmentUrls.add(new AttachmentUrl(url, FileUtils.INSTANCE.guessFileName(url, null, null), 2));
                    }
                    HlsPlaylist audioSegmentsPlaylist = playlist.getAudioPlaylist();
                    if (audioSegmentsPlaylist != null) {
                        Iterable<HlsSegment> audioSegments = audioSegmentsPlaylist.getSegments();
                        // An audio playlist may lack a segment list, in which case only video
                        // segments are attached.
                        if (audioSegments != null) {
                            Collection<String> audioUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(audioSegments, 10));
                            for (HlsSegment segment : audioSegments) {
                                String url = segment.getUrl();
                                Intrinsics.checkNotNull(url);
                                audioUrls.add(url);
                            }
                            for (String url : CollectionsKt.distinct(audioUrls)) {
                                attachmentUrls.add(new AttachmentUrl(url, FileUtils.INSTANCE.guessFileName(url, null, null), 3));
                            }
                        }
                    }
                    // The merged list is written back onto the download URL, where the content
                    // length count below reads it.
                    task.getDownloadUrl().setAttachmentUrls(attachmentUrls);
                    HashMap<String, String> headers = openResult.getExt();
                    String fileName = FileUtils.INSTANCE.guessFileName(openResult.getActualUrl(), headers == null ? null : DownloadUtilsKt.getIgnoreCase(headers, "Content-Disposition"), openResult.getContentType());
                    if (fileName == null) {
                        byte[] bytes = openResult.getActualUrl().getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                        fileName = Md5Util.md5(bytes);
                    }
                    // Every case-sensitive ".m3u8" is replaced, e.g. "show.m3u8" becomes
                    // "show.mp4"; an MD5 fallback name has no extension and stays as it is.
                    task.setFileName(StringsKt.replace(fileName, ".m3u8", ".mp4", false));
                }

                // 判断contentType是否合法
                boolean isHls = false;
                // The content type is accepted if it contains any known HLS MIME type, both
                // lowercased with the default locale.
                for (String mimeType : HlsMimeTypes.instance.getMimeTypes()) {
                    String contentType = openResult.getContentType().toLowerCase(Locale.getDefault());
                    if (StringsKt.contains(contentType, mimeType.toLowerCase(Locale.getDefault()), false)) {
                        isHls = true;
                        break;
                    }
                }

                // The server's content type is kept when recognised; otherwise the fixed
                // "video/m3u8" is used.
                task.setMimeType(isHls ? openResult.getContentType() : "video/m3u8");
                List<AttachmentUrl> attachments = task.getDownloadUrl().getAttachmentUrls();
                // For example, 3 earlier attachments plus 5 distinct segment URLs give 8
                // attachments and a length of 9. This also runs for a playlist with no segments,
                // counting only earlier attachments.
                task.setContentLength((attachments == null ? 0L : attachments.size()) + 1L);
                return task;
            }
            return task;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any exception unchanged without declaring it, as the Kotlin caller expects
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
