/*
 * Scans one level of a document tree: each direct child is sorted into video, audio or folder
 * entries, and the three lists are wrapped together with the tree in one FileEntry.
 */
package storage.scan;

import androidx.documentfile.provider.DocumentFile;

import app.config.ignore.MediaPrefs;

import app.media.scan.MediaInfoFactory;

import app.query.MediaConfig;

import app.query.MediaKind;

import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import pendrive.FileEntry;
import pendrive.FolderEntry;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentScanner {
    public static final int VIDEO_CATEGORY;
    public static final DocumentScanner INSTANCE = new DocumentScanner();

    static {
        // Fixed once when the class loads, so later preference changes are not seen.
        MediaPrefs mediaPrefs = MediaPrefs.INSTANCE;
        MediaKind videoKind = MediaKind.VIDEO;
        VIDEO_CATEGORY = mediaPrefs.getMaxDepth(videoKind);
    }

    public final FileEntry scanDocument(DocumentFile documentFile) {
        Intrinsics.checkNotNullParameter(documentFile, "documentFile");
        List<FolderEntry> list = new ArrayList<>();
        List videoInfos = new ArrayList();
        List musicInfos = new ArrayList();
        DocumentFile[] files = documentFile.listFiles();
        // Throws if listFiles gives null instead of scanning nothing.
        Intrinsics.checkNotNullExpressionValue(files, "documentFile.listFiles()");
        for (DocumentFile file : files) {
            String name = file.getName();
            // A nameless child still goes through the checks below instead of failing on null.
            if (name == null) {
                name = "";
            }
            MediaPrefs mediaPrefs = MediaPrefs.INSTANCE;
            MediaConfig mediaConfig = MediaConfig.instance;
            // Order matters: video suffixes win over audio and the directory test runs last, so a
            // directory named with a media suffix becomes a media entry. Children that match
            // nothing are dropped.
            if (mediaPrefs.hasSuffix(name, mediaConfig.getVideoExtensions())) {
                MediaInfoFactory mediaInfoFactory = MediaInfoFactory.instance;
                VideoInfo videoInfo = mediaInfoFactory.createVideoInfo(file, name);
                videoInfo.setPenDeviceVideo(true);
                videoInfos.add(videoInfo);
            } else if (mediaPrefs.hasSuffix(name, mediaConfig.getAudioExtensions())) {
                MediaInfoFactory mediaInfoFactory2 = MediaInfoFactory.instance;
                AudioInfo audioInfo = mediaInfoFactory2.createAudioInfo(file, name);
                audioInfo.setPenDeviceAudio(true);
                musicInfos.add(audioInfo);
            } else if (file.isDirectory()) {
                // Subfolders are recorded with 0 and are not descended into.
                list.add(new FolderEntry(file, 0, name));
            }
        }
        // The fifth FileEntry parameter keeps its default (no parent).
        return new FileEntry(documentFile, list, videoInfos, musicInfos, null);
    }
}
