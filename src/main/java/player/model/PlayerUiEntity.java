package player.model;

import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.Serializable;

import playback2.SubtitleSourceHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps a stored video record for the player UI. Most getters and setters pass straight to
 * SubtitleSourceHelper on the wrapped record, so those values live in the record. Only playing,
 * position and subtitle are kept in the entity itself. equals and hashCode cover only videoInfo,
 * mediaSource and landscape, so two entities that differ only in playback state or subtitle are
 * equal. videoInfo can be replaced through its setter, which changes both equality and hash code.
 */
public final class PlayerUiEntity implements Serializable {
    @NotNull
    public VideoInfo videoInfo;
    @Nullable
    public String mediaSource;
    @Nullable
    public final Boolean landscape;
    public boolean playing;
    @NotNull
    public String title = "";
    @NotNull
    public String subtitle = "";

    /**
     * Held only in this object; it is not written to the wrapped record.
     */
    public long position;

    public PlayerUiEntity(@NotNull VideoInfo videoInfo, @Nullable String mediaSource, @Nullable Boolean landscape) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        this.videoInfo = videoInfo;
        this.mediaSource = mediaSource;
        this.landscape = landscape;
    }

    public PlayerUiEntity(VideoInfo videoInfo, String mediaSource, Boolean landscape, int mask, DefaultConstructorMarker marker) {
        // Bits 2 and 4 of the mask replace mediaSource and landscape with null; videoInfo is
        // always taken as given.
        this(videoInfo, (mask & 2) != 0 ? null : mediaSource, (mask & 4) != 0 ? null : landscape);
    }

    public static PlayerUiEntity copy$default(PlayerUiEntity entity, VideoInfo videoInfo, String mediaSource, Boolean landscape, int mask, Object marker) {
        // Bits 1, 2 and 4 keep the current videoInfo, mediaSource and landscape in place of the
        // passed values.
        return entity.copy((mask & 1) != 0 ? entity.videoInfo : videoInfo, (mask & 2) != 0 ? entity.mediaSource : mediaSource, (mask & 4) != 0 ? entity.landscape : landscape);
    }

    @NotNull
    public final PlayerUiEntity copy(@NotNull VideoInfo videoInfo, @Nullable String mediaSource, @Nullable Boolean landscape) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        // Only the three constructor values carry over; the copy starts with playing false,
        // position 0 and an empty subtitle.
        return new PlayerUiEntity(videoInfo, mediaSource, landscape);
    }

    public final long getPosition() {
        return position;
    }

    @NotNull
    public final String getSubtitle() {
        return subtitle;
    }

    @NotNull
    public final String getTitle() {
        // The title is read from the wrapped record each time.
        return SubtitleSourceHelper.titleOf(videoInfo);
    }
    @NotNull
    public final String getPath() {
        String path = videoInfo.getPath();
        // A record without a path makes this getter throw NullPointerException.
        Intrinsics.checkNotNull(path);
        return path;
    }
    public final float getRate() {
        return SubtitleSourceHelper.rateOf(videoInfo);
    }
    @NotNull
    public final String getFormat() {
        return SubtitleSourceHelper.formatOf(videoInfo);
    }
    public final float getBrightness() {
        return SubtitleSourceHelper.brightnessOf(videoInfo);
    }

    @NotNull
    public final VideoInfo getVideoInfo() {
        return videoInfo;
    }
    @NotNull
    public final String getResolution() {
        return SubtitleSourceHelper.resolutionOf(videoInfo);
    }

    public final boolean isCached() {
        return SubtitleSourceHelper.isCachedOf(videoInfo);
    }

    @Nullable
    public final Boolean getLandscape() {
        return landscape;
    }

    public final boolean isMuted() {
        return SubtitleSourceHelper.isMutedOf(videoInfo);
    }

    public final boolean isLive() {
        return SubtitleSourceHelper.isLiveOf(videoInfo);
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean isLocalFile() {
        return SubtitleSourceHelper.isLocalFile(videoInfo);
    }

    public final boolean isOffline() {
        return SubtitleSourceHelper.isOfflineOf(videoInfo);
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setSubtitle(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.subtitle = str;
    }

    /**
     * A null rate is passed to the helper as it is.
     */
    public final void setRate(@Nullable Float rate) {
        SubtitleSourceHelper.setRateOf(videoInfo, rate);
    }

    public final void setVolume(float volume) {
        SubtitleSourceHelper.setVolumeOf(videoInfo, volume);
    }

    public final void setPlaying(boolean z) {
        this.playing = z;
    }

    public final void setVideoInfo(@NotNull VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<set-?>");
        this.videoInfo = videoInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerUiEntity)) {
            return false;
        }
        PlayerUiEntity other = (PlayerUiEntity) o;
        if (!Intrinsics.areEqual(videoInfo, other.videoInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(mediaSource, other.mediaSource)) {
            return false;
        }
        if (!Intrinsics.areEqual(landscape, other.landscape)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so the hash stays defined when mediaSource or landscape is missing.
        int result = videoInfo.hashCode() * 31;
        String mediaSource = this.mediaSource;
        result = (result + (mediaSource == null ? 0 : mediaSource.hashCode())) * 31;
        Boolean landscape = this.landscape;
        return result + (landscape != null ? landscape.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PlayerUIEntity(videoInfo=" + videoInfo + ", mediaSource=" + mediaSource + ", isLandscape=" + landscape + ")";
    }
}
