/*
 * Swaps updated videos into a copy of a list, matching them by id. It reports whether any swap
 * happened.
 */
package com.dravovio.md.datamanager.impl

import com.dravovio.md.database.entity.video.VideoInfo

internal class VideoListReplacer(
    private val infos: Array<out VideoInfo>,
) : Function1<List<VideoInfo>, Pair<Boolean, List<VideoInfo>>> {
    override fun invoke(
        p1: List<VideoInfo>
    ): Pair<Boolean, List<VideoInfo>> {
        // The list is copied, so the caller's list stays unchanged even when entries are replaced.
        val list = p1.toMutableList()
        var changed = false
        for (updated in infos) {
            // Only the first entry with a matching id is replaced. With list ids [1, 2, 3] and
            // updates [2, 5], index 1 is replaced, 5 is skipped, and the result is (true, list).
            val index = list.indexOfFirst { it.id == updated.id }
            if (index < 0) continue
            list[index] = updated
            changed = true
        }
        return Pair(changed, list)
    }
}
