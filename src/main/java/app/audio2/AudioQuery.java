/*
 * Declares a query that returns AudioInfo lists for a condition, plus a static helper that fills
 * in an omitted exclude flag and forwards to it.
 */
package app.audio2;

import com.dravovio.md.database.entity.audio.AudioInfo;

import java.util.List;

import app.query.AudioQueryCondition;

public interface AudioQuery {
    List<AudioInfo> queryAudioInfoList(AudioQueryCondition audioQueryCondition, boolean excludeFlag);

    final class AudioInfoQueryDefaults {

        public static List queryAudioInfoList$default(AudioQuery audioQuery, AudioQueryCondition audioQueryCondition, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAudioInfoList");
            }
            // Bit 2 of the mask marks the flag as omitted, so it defaults to true; for example,
            // mask 2 forwards (condition, true).
            if ((i & 2) != 0) {
                z = true;
            }
            return audioQuery.queryAudioInfoList(audioQueryCondition, z);
        }
    }
}
