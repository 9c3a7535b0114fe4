/*
 * Declares folder scanning that yields VideoFolderInfo lists with an optional per-file callback,
 * and condition-based VideoInfo queries. The nested helpers fill in omitted arguments from a
 * bitmask and forward to the interface methods.
 */
package app.audio2;

import com.dravovio.md.database.entity.video.VideoFolderInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.query.QueryCondition;

public interface VideoQuery {
    List<VideoFolderInfo> scanFolderVideos(String str, boolean z, Function1<? super File, Unit> function1);

    List<VideoInfo> queryVideoList(QueryCondition queryCondition, boolean z);

    final class VideoQueryDefaults {

        /**
         * This helper forwards to scanFolderVideos whatever its name says, and it rejects a
         * non-null last argument with UnsupportedOperationException.
         */
        public static List loadFolderVideoToDb$default(VideoQuery videoQuery, String str, boolean z, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadFolderVideoToDb");
            }
            // Bit 4 marks the callback as omitted, so it becomes null; mask 4 forwards (str, z,
            // null).
            if ((i & 4) != 0) {
                function1 = null;
            }
            return videoQuery.scanFolderVideos(str, z, function1);
        }

        public static List queryVideoInfoList$default(VideoQuery videoQuery, QueryCondition queryCondition, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryVideoInfoList");
            }
            // Bit 2 defaults the flag to true, the same rule as the audio helper.
            if ((i & 2) != 0) {
                z = true;
            }
            return videoQuery.queryVideoList(queryCondition, z);
        }
    }
}
