package player.model;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable, immutable argument bundle for starting the player. It holds the video list, the
 * index to start at, a source tag and a folder name. equals, hashCode and toString cover all four
 * fields, so two params are equal exactly when each field is equal. copy builds a new instance
 * with the given values. copy$default and the mask constructor carry out Kotlin default arguments,
 * reading each bit of the mask as "use the default" for one parameter.
 */
public final class PlayerParam implements Serializable {
    @NotNull
    public final List<PlayerUiEntity> videoList;
    /**
     * Nothing here checks this index against the size of videoList.
     */
    public final int playIndex;
    @NotNull
    public final String from;
    @NotNull
    public final String folderName;

    public PlayerParam(@NotNull List<PlayerUiEntity> videoList, int playIndex, @NotNull String from, @NotNull String folderName) {
        Intrinsics.checkNotNullParameter(videoList, "videoList");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.videoList = videoList;
        this.playIndex = playIndex;
        this.from = from;
        this.folderName = folderName;
    }

    public PlayerParam(List<PlayerUiEntity> videoList, int playIndex, String from, String folderName, int mask, DefaultConstructorMarker marker) {
        // Bit 2 sets playIndex to 0 and bit 8 sets folderName to "". The list and from have no
        // defaults, so bits 1 and 4 are ignored; e.g. mask 10 applies both defaults.
        this(videoList, (mask & 2) != 0 ? 0 : playIndex, from, (mask & 8) != 0 ? "" : folderName);
    }

    public static PlayerParam copy$default(PlayerParam param, List<PlayerUiEntity> videoList, int playIndex, String from, String folderName, int mask, Object marker) {
        // Bits 1, 2, 4 and 8 keep the current videoList, playIndex, from and folderName. For
        // example, mask 13 (1+4+8) changes only playIndex.
        return param.copy((mask & 1) != 0 ? param.videoList : videoList, (mask & 2) != 0 ? param.playIndex : playIndex, (mask & 4) != 0 ? param.from : from,
                (mask & 8) != 0 ? param.folderName : folderName);
    }

    @NotNull
    public final PlayerParam copy(@NotNull List<PlayerUiEntity> videoList, int playIndex, @NotNull String from, @NotNull String folderName) {
        Intrinsics.checkNotNullParameter(videoList, "videoList");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        return new PlayerParam(videoList, playIndex, from, folderName);
    }

    @NotNull
    public final String getFolderName() {
        return folderName;
    }

    @NotNull
    public final String getFrom() {
        return from;
    }

    public final int getPlayIndex() {
        return playIndex;
    }

    @NotNull
    public final List<PlayerUiEntity> getVideoList() {
        return videoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerParam)) {
            return false;
        }
        PlayerParam other = (PlayerParam) o;
        if (!Intrinsics.areEqual(videoList, other.videoList)) {
            return false;
        }
        if (playIndex != other.playIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(from, other.from)) {
            return false;
        }
        if (!Intrinsics.areEqual(folderName, other.folderName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in field order, matching the fields compared in
        // equals.
        return ((videoList.hashCode() * 31 + playIndex) * 31 + from.hashCode()) * 31 + folderName.hashCode();
    }

    @Override
    public String toString() {
        return "PlayerParam(videoList=" + videoList + ", playIndex=" + playIndex + ", from=" + from + ", folderName=" + folderName + ")";
    }
}
