/*
 * Converts stored video records into player UI entities, either one at a time or as a list. The
 * list keeps the input order, and each entity has no media source or orientation.
 */
package player.model;

import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PlayerEntityMappingsKt {
    @NotNull
    public static final PlayerUiEntity toPlayerUiEntity(@NotNull VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // Mask 6 sets bits 2 and 4, so the defaulting constructor passes null for both mediaSource
        // and landscape.
        return new PlayerUiEntity(videoInfo, null, null, 6, null);
    }

    @NotNull
    public static final List<PlayerUiEntity> toPlayerUiEntities(@NotNull List<VideoInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // The list is pre-sized to the input size, or to 10 when that size is unknown.
        ArrayList<PlayerUiEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<VideoInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            entities.add(toPlayerUiEntity(iterator.next()));
        }
        return entities;
    }
}
