/*
 * Sorts lists of audio or video records in place by a SortType and direction, using a fresh
 * comparator for each call.
 */
package app.media.scan;

import androidx.annotation.NonNull;

import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.Collections;
import java.util.List;

import app.query.SortType;

public final class MediaSorter {

    public static final MediaSorter instance = new MediaSorter();

    public List<AudioInfo> sortAudios(@NonNull List<AudioInfo> datas,
            @NonNull SortType type, boolean ascending) {
        // Collections.sort is stable and reorders the given list, which is also returned. Ties
        // keep their input order.
        Collections.sort(datas, new AudioInfoComparator(type, ascending));
        return datas;
    }

    public List<VideoInfo> sortVideos(@NonNull List<VideoInfo> datas,
            @NonNull SortType type, boolean ascending) {
        Collections.sort(datas, new VideoInfoComparator(type, ascending));
        return datas;
    }
}
