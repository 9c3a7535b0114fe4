/*
 * Builds VideoInfo and AudioInfo records from three sources: storage-access DocumentFile objects,
 * plain File objects and MediaVideoData scan results. Each record gets a fresh id from MediaPrefs,
 * a title taken from a supplied name, a document display name or the last path segment, and a path
 * plus parent folder. For DocumentFile input, getFilePath prefers a real file-system path over the
 * URI string. getParentFolderPath finds the parent document and converts its URI to a path, or
 * returns null.
 */
package app.media.scan;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import app.context.AppContextHolder;
import app.media2.MediaVideoSource.MediaVideoData;
import app.util.PLog;
import app.config.ignore.MediaPrefs;
import app.prisaza.PrisaZaExtKt;
import xmedia.storage.ScopedStorageManager;

import com.dravovio.efh.ExtFileHelper;
import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public final class MediaInfoFactory {

    /**
     * The factory keeps no fields, so this single shared instance serves every caller.
     */
    public static final MediaInfoFactory instance = new MediaInfoFactory();

    @NonNull
    public VideoInfo createVideoInfo(@NonNull DocumentFile file, @Nullable String title) {
        // The title falls back from the argument to the document's display name, and then to ""
        // when both are null.
        if (title == null) {
            title = file.getName();
        }

        if (title == null) {
            title = "";
        }
        VideoInfo videoInfo = new VideoInfo(MediaPrefs.INSTANCE.generateId());
        videoInfo.setTitle(title);
        videoInfo.setPath(getFilePath(file));
        // Unlike createAudioInfo, this method also records modification time, size and the new
        // flag.
        videoInfo.setDateModify(file.lastModified());
        videoInfo.setSize(file.length());
        videoInfo.setNew(true);

        videoInfo.setParentFolder(getParentFolderPath(file));

        return videoInfo;
    }

    @NonNull
    public AudioInfo createAudioInfo(@NonNull DocumentFile file, @Nullable String title) {
        if (title == null) {
            title = file.getName();
        }

        if (title == null) {
            title = "";
        }
        // Only id, title, path and parent folder are filled here. Size and modification time keep
        // whatever AudioInfo starts with.
        AudioInfo audioInfo = new AudioInfo(MediaPrefs.INSTANCE.generateId());
        audioInfo.setTitle(title);
        audioInfo.setPath(getFilePath(file));
        audioInfo.setParentFolder(getParentFolderPath(file));
        return audioInfo;
    }

    /**
     * @param mediaData MediaVideoData
     * @return VideoInfo
     */
    @NonNull
    public VideoInfo createVideoInfoFromMedia(@NonNull MediaVideoData mediaData) {
        VideoInfo videoInfo = new VideoInfo(MediaPrefs.INSTANCE.generateId());
        videoInfo.setPath(mediaData.getPath());
        videoInfo.setMediaId(mediaData.getMediaId());
        videoInfo.setResolution(mediaData.getResolution());
        videoInfo.setSize(mediaData.getSize());
        videoInfo.setDurationTime(mediaData.getDuration());
        videoInfo.setDateModify(mediaData.getDateModify());
        videoInfo.setMimeType(mediaData.getMimeType());
        videoInfo.setWidth(mediaData.getWidth() - 0);
        videoInfo.setHeight(mediaData.getHeight());

        // This File wrapper feeds the external-SD check, the title fallback, the hidden flag and
        // the parent folder.
        File file = new File(mediaData.getPath());

        videoInfo.setExternalSD(ExtFileHelper.INSTANCE.isExternalSd(file, AppContextHolder.getAppContext()));
        String path = mediaData.getPath();

        String title;
        // Title rules: a document URI gives the document's display name or "". A null or empty
        // path is kept as is. Otherwise the text after the last "/" is used, so
        // /storage/Movies/clip.mp4 gives clip.mp4, and a path with no slash is used whole.
        if (PrisaZaExtKt.isDocumentUri(path)) {
            DocumentFile documentFile = PrisaZaExtKt.toDocumentFileFromPath(path);
            title = documentFile != null ? documentFile.getName() : "";
            if (title == null) {
                title = "";
            }
        } else if (path == null || path.isEmpty()) {
            title = path;
        } else if (path.contains("/")) {
            title = path.substring(path.lastIndexOf("/") + 1);
        } else {
            title = path;
        }

        videoInfo.setTitle(title);

        // A null or empty title from the rules above is replaced by the File's own name.
        if (videoInfo.getTitle() == null || videoInfo.getTitle().isEmpty()) {
            videoInfo.setTitle(file.getName());
        }

        // Only the file's own hidden state is checked here, not its folders. isInHiddenFolder is
        // the method that walks the ancestors.
        videoInfo.setHidden(file.isHidden() ? 1 : 0);
        videoInfo.setLoadDetail(false);

        videoInfo.setParentFolder(file.getParentFile().getAbsolutePath());

        return videoInfo;
    }

    /**
     * @param file File
     * @param showHidden boolean
     * @return VideoInfo
     */
    @NonNull
    public VideoInfo createVideoInfoFromFile(@NonNull File file, boolean showHidden) {
        String title;
        String filePath = file.getPath();
        // Same title rules as createVideoInfoFromMedia, followed at once by the fallback to the
        // File name.
        if (PrisaZaExtKt.isDocumentUri(filePath)) {
            DocumentFile documentFile = PrisaZaExtKt.toDocumentFileFromPath(filePath);
            title = documentFile != null ? documentFile.getName() : "";
            if (title == null) {
                title = "";
            }
        } else if (filePath == null || filePath.isEmpty()) {
            title = filePath;
        } else if (filePath.contains("/")) {
            title = filePath.substring(filePath.lastIndexOf("/") + 1);
        } else {
            title = filePath;
        }
        if (title == null || title.isEmpty()) {
            title = file.getName();
        }
        VideoInfo videoInfo = new VideoInfo(MediaPrefs.INSTANCE.generateId());
        videoInfo.setPath(filePath);
        videoInfo.setSize(file.length());
        videoInfo.setTitle(title);
        videoInfo.setDateModify(file.lastModified());
        videoInfo.setLoadDetail(false);

        videoInfo.setParentFolder(file.getParentFile().getAbsolutePath());

        videoInfo.setExternalSD(ExtFileHelper.INSTANCE.isExternalSd(file, AppContextHolder.getAppContext()));
        // Hidden becomes 1 whenever showHidden is true, even for a visible file. Otherwise it
        // mirrors file.isHidden().
        videoInfo.setHidden(
                showHidden || file.isHidden() ? 1 : 0);
        return videoInfo;
    }

    /**
     * @param file File
     * @param showHidden boolean
     * @return AudioInfo
     */
    @NonNull
    public AudioInfo createAudioInfoFromFile(@NonNull File file, boolean showHidden) {
        String title;
        String filePath = file.getPath();
        // Same title rules, but with no fallback: an empty path, or a document whose name is
        // unknown, leaves the title empty.
        if (PrisaZaExtKt.isDocumentUri(filePath)) {
            DocumentFile documentFile = PrisaZaExtKt.toDocumentFileFromPath(filePath);
            title = documentFile != null ? documentFile.getName() : "";
            if (title == null) {
                title = "";
            }
        } else if (filePath.isEmpty()) {
            title = filePath;
        } else if (filePath.contains("/")) {
            title = filePath.substring(filePath.lastIndexOf("/") + 1);
        } else {
            title = filePath;
        }
        AudioInfo audioInfo = new AudioInfo(MediaPrefs.INSTANCE.generateId());
        audioInfo.setPath(filePath);
        audioInfo.setSize(file.length());
        audioInfo.setTitle(title);
        audioInfo.setDateModify(file.lastModified());

        audioInfo.setParentFolder(file.getParentFile().getAbsolutePath());

        audioInfo.setExternalSD(ExtFileHelper.INSTANCE.isExternalSd(file, AppContextHolder.getAppContext()));
        audioInfo.setHidden(
                showHidden || file.isHidden() ? 1 : 0);
        return audioInfo;
    }

    /**
     * Returns a plain absolute path when the document wraps a java.io.File, and the URI string
     * otherwise.
     */
    public String getFilePath(DocumentFile documentFile) {
        // The class is matched by name, and its private mFile field is read through reflection to
        // reach the backing File.
        if ("androidx.documentfile.provider.RawDocumentFile".equals(
                documentFile.getClass().getName())) {
            try {
                Class<?> clazz = Class.forName("androidx.documentfile.provider.RawDocumentFile");

                Field fileField = clazz.getDeclaredField("mFile");
                fileField.setAccessible(true);

                Object fileObj = fileField.get(documentFile);
                if (fileObj instanceof File) {
                    return ((File) fileObj).getAbsolutePath();
                }
            } catch (Exception e) {
                PLog.errorWithThrowable("xmedia", "getDocumentFile error", e);
            }
        }
        Uri uri = documentFile.getUri();
        return uri.toString();
    }

    /**
     * Returns the parent folder as a path from the scoped storage file API, or null when no parent
     * can be resolved.
     */
    public String getParentFolderPath(DocumentFile documentFile) {
        Uri parentUri;
        if (documentFile.getParentFile() != null) {
            DocumentFile parentFile = documentFile.getParentFile();
            parentUri = parentFile == null ? null : parentFile.getUri();
        } else {
            // No parent file known: cut the uri at its last encoded "/" and resolve that part
            parentUri = null;
            String rawFilePath = documentFile.getUri().toString();
            // URLEncoder.encode("/") gives "%2F", the encoded form of the separator. For a URI
            // ending in Movies%2Fclip.mp4, the cut leaves the part ending in Movies.
            String delimiter = URLEncoder.encode("/");
            int parentPathEndIndex = rawFilePath.lastIndexOf(delimiter);
            // An index of 0 or -1 leaves no usable prefix, and parentUri stays null.
            if (parentPathEndIndex > 0) {
                String parentPath = rawFilePath.substring(0, parentPathEndIndex);
                if (PrisaZaExtKt.isDocumentUri(parentPath)) {
                    DocumentFile file = PrisaZaExtKt.toDocumentFileFromPath(parentPath);
                    // The prefix is used only if it parses as a document URI and that document
                    // exists.
                    if (file != null && file.exists()) {
                        parentUri = file.getUri();
                    }
                }
            }
        }

        if (parentUri != null) {
            return ScopedStorageManager.getFileApi().uriToPath(parentUri);
        }

        return null;
    }

    /**
     * Walks from the file itself up through each parent to the root. It returns true as soon as
     * any of them reports hidden, such as a name starting with a dot.
     */
    public boolean isInHiddenFolder(@NonNull File file) {
        File parent = file;
        while (parent != null) {
            if (parent.isHidden()) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }}
