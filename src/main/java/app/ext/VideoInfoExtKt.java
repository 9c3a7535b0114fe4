/*
 * Reads and writes video metadata kept as string entries in a VideoInfo's extension map: join,
 * save, vip and net-disk flags, vgroup, view source, and a JSON-encoded resolution list. It also
 * turns navigator play requests into player parameters. Flags are stored as "true"/"false" or
 * "1"/"0" strings and read back by exact comparison, so a missing or different value reads as
 * false. getBestPlayPath combines the stored resolutions with the download manager to pick a task
 * key. toVideoItem builds a player entity and fills these entries through the same setters.
 */
package app.ext;

import app.download2.DownloadManager;
import app.download2.DownloadTask;

import com.dravovio.app.bean.Resolution;
import com.dravovio.app.plugin.DownloadPlugin;
import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.video_controller.ResolutionInfo;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import app.player2.PlayerParamWrapper;

import player.viewmodel.PlaylistFetcher;

import app.util3.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import player.model.PlayerParam;
import player.model.PlayerUiEntity;

public final class VideoInfoExtKt {

    /**
     * Only the exact string "true" counts; a missing key reads as false.
     */
    public static final boolean isAlreadyJoined(VideoInfo info) {
        return Intrinsics.areEqual(info.getExtMapInfo().get("already_join"), "true");
    }

    public static final boolean isAlreadySaved(VideoInfo info) {
        return Intrinsics.areEqual(info.getExtMapInfo().get("already_save"), "true");
    }

    /**
     * True when the subtitle is exactly one of the two markers, "offline" or "downloaded".
     */
    public static final boolean isOfflineOrDownloaded(PlayerUiEntity entity) {
        return Intrinsics.areEqual(entity.getSubtitle(), "offline") || Intrinsics.areEqual(entity.getSubtitle(), "downloaded");
    }

    public static final boolean isFromSdir(VideoInfo info) {
        return Intrinsics.areEqual(info.getExtMapInfo().get("from_sdir"), "true");
    }

    /**
     * Chooses the download task key to play from. Among the vgroups of all stored resolutions,
     * plus the entity's own vgroup, the existing task with the latest create time wins. Example:
     * vgroups "a" and "b" with tasks created at 100 and 200 yield the key for "b".
     */
    public static final String getBestPlayPath(PlayerUiEntity entity) {
        String str = null;
        ResolutionInfo resolutionInfo = VideoInfoExtKt.getResolutionInfo(entity);
        if (resolutionInfo != null) {
            List<Resolution> resolutions = resolutionInfo.getResolutions();
            // Sized to the number of stored resolutions.
            Collection<String> vgroupCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resolutions, 10));

            for (Resolution resolution : resolutions) {
                vgroupCollection.add(resolution.getVgroup());
            }

            List<String> vgroups = CollectionsKt.toMutableList(vgroupCollection);
            String vgroup = getVgroup(entity.getVideoInfo());
            // The entity's own vgroup is added only when it is non-empty and not already listed,
            // so it is looked up once.
            if (vgroup.length() > 0 && !vgroups.contains(vgroup)) {
                vgroups.add(vgroup);
            }

            DownloadTask downloadTask = null;
            for (String vgroup2 : vgroups) {
                DownloadPlugin.Companion companion = DownloadPlugin.Companion;
                String id = entity.getVideoInfo().getId();
                // A null vgroup is looked up under the empty key.
                if (vgroup2 == null) {
                    vgroup2 = "";
                }
                String taskKey = companion.getTaskKey(id, vgroup2);
                DownloadTask task = DownloadManager.INSTANCE.getTask(taskKey);
                // Requiring a strictly greater create time keeps the earlier-listed task when two
                // tasks have the same time.
                if (task != null && (downloadTask == null || task.getCreateTime() > downloadTask.getCreateTime())) {
                    downloadTask = task;
                }
            }

            if (downloadTask != null) {
                str = downloadTask.getTaskKey();
            } else {
                str = null;
            }
            if (str != null) {
                return str;
            }
        }
        // Used when no resolution info is stored or no task matched: the key built from the video
        // id with an empty vgroup.
        return DownloadPlugin.Companion.getTaskKey(entity.getVideoInfo().getId(), "");
    }

    /**
     * Returns null when the entry is absent, so callers can tell unknown from false; any stored
     * value other than "true" reads as false.
     */
    public static final Boolean getVideoOrientation(VideoInfo info) {
        String string = info.getExtMapInfo().get("video_orientation");
        return string == null ? null : Boolean.valueOf(Intrinsics.areEqual(string, "true"));
    }

    public static final ResolutionInfo getResolutionInfo(PlayerUiEntity entity) {
        return VideoInfoExtKt.parseResolutionInfo(entity.getVideoInfo());
    }

    /**
     * Returns null when the entry is missing or its JSON fails to parse; the parse error is
     * printed, not thrown.
     */
    public static final ResolutionInfo parseResolutionInfo(VideoInfo info) {
        String string = info.getExtMapInfo().get("key_ext_resolution");
        if (string == null) {
            return null;
        } else {
            try {
                ResolutionInfo resolutionInfo = JsonUtils.fromJson(string, ResolutionInfo.class);
                return resolutionInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static final String getNetdiskShareToken(VideoInfo info) {
        String string = info.getExtMapInfo().get("netdisk_share_token");
        // A missing token gives the empty string, never null.
        return string == null ? "" : string;
    }

    public static final String getVgroup(VideoInfo info) {
        String string = info.getExtMapInfo().get("vgroup");
        return string == null ? "" : string;
    }

    public static final boolean isNetDisk(VideoInfo info) {
        // Net-disk and vip flags are stored as "1" rather than "true", matching setVip and
        // toVideoItem.
        return Intrinsics.areEqual(info.getExtMapInfo().get("is_net_disk"), "1");
    }

    public static final boolean isVip(VideoInfo info) {
        return Intrinsics.areEqual(info.getExtMapInfo().get("is_vip"), "1");
    }

    public static final void setAlreadyJoined(VideoInfo info, boolean value) {
        // Stored as "true" or "false" so isAlreadyJoined can compare against "true".
        info.getExtMapInfo().put("already_join", String.valueOf(value));
    }

    public static final void setAlreadySaved(VideoInfo info, boolean value) {
        info.getExtMapInfo().put("already_save", String.valueOf(value));
    }

    public static final void setFromSdir(VideoInfo info, boolean value) {
        info.getExtMapInfo().put("from_sdir", String.valueOf(value));
    }

    public static final void setVideoOrientation(VideoInfo info, boolean isPortrait) {
        info.getExtMapInfo().put("video_orientation", String.valueOf(isPortrait));
    }

    public static final void setCachedResolutionInfo(PlayerUiEntity entity, ResolutionInfo resolutionInfo) {
        VideoInfoExtKt.setResolutionInfo(entity.getVideoInfo(), resolutionInfo);
    }

    public static final void setResolutionInfo(VideoInfo info, ResolutionInfo resolutionInfo) {
        // Serialized to JSON so that parseResolutionInfo can read it back later.
        info.getExtMapInfo().put("key_ext_resolution", JsonUtils.toJson(resolutionInfo));
    }

    public static final void setVgroup(VideoInfo info, String vgroup) {
        info.getExtMapInfo().put("vgroup", vgroup);
    }

    public static final void setViewFrom(VideoInfo info, String fileSource) {
        info.getExtMapInfo().put("view_from", fileSource);
    }

    public static final void setVip(VideoInfo info, boolean isVip) {
        info.getExtMapInfo().put("is_vip", isVip ? "1" : "0");
    }

    /**
     * Turns each playlist item into a player entity, keeping the playlist order. The play index is
     * narrowed from long to int, and a missing tag becomes the empty string. getShowVideoLoading
     * is unboxed, so it must not be null.
     */
    public static final PlayerParamWrapper buildPlayState(Navigator.PlayRequest request, int state) {
        List<Navigator.VideoInfo2> playList = request.getPlayList();
        List<PlayerUiEntity> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(playList, 10));
        for (Navigator.VideoInfo2 it : playList) {
            list.add(VideoInfoExtKt.toVideoItem(it));
        }
        PlayerParam playerParam = new PlayerParam(list, (int) request.getPlayIndex().longValue(), request.getFrom(), null, 8, null);
        String tag = request.getTag();
        String str = tag == null ? "" : tag;
        Boolean videoLoading = request.getShowVideoLoading();
        boolean showVideoLoading = videoLoading;
        return new PlayerParamWrapper(playerParam, str, state, showVideoLoading);
    }

    public static PlayerParamWrapper buildPlayState(Navigator.PlayRequest playRequest, int state, int n3, Object object) {
        // When bit 0 of n3 is set, the given state is replaced by 0.
        return VideoInfoExtKt.buildPlayState(playRequest, (n3 & 1) != 0 ? 0 : state);
    }

    /**
     * def, resolution, vUrl and size must be non-null or the null checks throw; only vgroup may be
     * missing, and it becomes "". Example: def true with size 2048 gives a Resolution with flag
     * "1" and size 2048.
     */
    public static final Resolution toResolution(Navigator.VideoResolutionInfo info) {
        Boolean def = info.getDef();
        Intrinsics.checkNotNull(def);
        String defFlag = def ? "1" : "0";
        String resolution = info.getResolution();
        Intrinsics.checkNotNull(resolution);
        String vUrl = info.getVUrl();
        Intrinsics.checkNotNull(vUrl);
        String vgroup = info.getVgroup();
        if (vgroup == null) {
            vgroup = "";
        }
        Long size = info.getSize();
        Intrinsics.checkNotNull(size);
        long value = size.longValue();
        return new Resolution(defFlag, resolution, vUrl, vgroup, value, null);
    }

    /**
     * Builds a VideoInfo from a navigator item and wraps it in a player entity. A missing size or
     * duration becomes 0. Duration and resume position are multiplied by 1000, so 90 becomes
     * 90000. The current resolution is required, and its URL becomes the play path.
     */
    public static final PlayerUiEntity toVideoItem(Navigator.VideoInfo2 item) {
        String videoFileId = item.getVideoFileId();
        VideoInfo videoInfo = new VideoInfo(videoFileId);
        videoInfo.setTitle(item.getTitle());
        Long l = item.getSize2();
        videoInfo.setSize(l == null ? 0 : l.longValue());
        videoInfo.setThumbnailPath(item.getCover());
        Long l2 = item.getDuration();
        videoInfo.setDurationTime((l2 == null ? 0 : l2.longValue()) * (long) 1000);
        Navigator.VideoResolutionInfo videoResolutionInfo = item.getCurrentResolution();
        Intrinsics.checkNotNull(videoResolutionInfo);
        String path = videoResolutionInfo.getVUrl();
        if (path == null) {
            path = "";
        }
        videoInfo.setPath(path);
        // Any non-empty file id marks the video as net-disk with "1".
        if (item.getVideoFileId().length() > 0) {
            videoInfo.getExtMapInfo().put("is_net_disk", "1");
        }
        String shareToken = item.getShareToken();
        // The share token and source are stored only when non-empty; otherwise the key stays
        // absent.
        if (shareToken != null && shareToken.length() != 0) {
            videoInfo.getExtMapInfo().put("netdisk_share_token", item.getShareToken());
        }
        String from = item.getFrom();
        if (from != null && from.length() != 0) {
            videoInfo.getExtMapInfo().put("netdisk_from", item.getFrom());
        }
        String vgroup;
        // vgroup prefers the current resolution's own vgroup; further down it falls back to the
        // default resolution's.
        if (item.getCurrentResolution() != null) {
            Navigator.VideoResolutionInfo currentResolution = item.getCurrentResolution();
            Intrinsics.checkNotNull(currentResolution);
            vgroup = currentResolution.getVgroup();
            if (vgroup == null) {
                vgroup = "";
            }
        } else {
            vgroup = "";
        }
        if (item.getResolutions() != null) {
            List<Navigator.VideoResolutionInfo> list = item.getResolutions();
            Intrinsics.checkNotNull(list);
            Iterator<Navigator.VideoResolutionInfo> iterator = list.iterator();
            // first resolution flagged as default, or null
            Navigator.VideoResolutionInfo defaultResolution;
            Boolean def;
            // Stops at the first entry whose def is true. Every entry visited must have a non-null
            // def.
            do {
                if (!iterator.hasNext()) {
                    defaultResolution = null;
                    break;
                }
                defaultResolution = iterator.next();
                def = defaultResolution.getDef();
                Intrinsics.checkNotNull(def);
            } while (!def);
            String resolution;
            // The default entry's label becomes the selected resolution, or "" when there is no
            // default.
            if (defaultResolution == null || (resolution = defaultResolution.getResolution()) == null) {
                resolution = "";
            }
            List<Navigator.VideoResolutionInfo> list2 = item.getResolutions();
            Intrinsics.checkNotNull(list2);
            ArrayList<Resolution> resolutions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
            for (Navigator.VideoResolutionInfo it : list2) {
                resolutions.add(VideoInfoExtKt.toResolution(it));
            }
            // Stores the full converted list, together with the default's label, as JSON in the
            // extension map.
            VideoInfoExtKt.setResolutionInfo(videoInfo, new ResolutionInfo(resolution, resolutions));
            // Example: a current vgroup of null and a default entry with vgroup "hd" give "hd".
            if (vgroup.length() == 0) {
                if (defaultResolution != null) {
                    vgroup = defaultResolution.getVgroup();
                    if (vgroup == null) {
                        vgroup = "";
                    }
                } else {
                    vgroup = "";
                }
            }
        }
        VideoInfoExtKt.setVgroup(videoInfo, vgroup);
        // A resume position creates history info holding the position in milliseconds.
        if (item.getCurrentPosition() != null) {
            VideoHistoryInfo historyInfo = PlaylistFetcher.INSTANCE.createHistoryInfo(videoInfo);
            Long position = item.getCurrentPosition();
            Intrinsics.checkNotNull(position);
            historyInfo.setCurrentPos(position * (long) 1000);
            videoInfo.setHistoryInfo(historyInfo);
        }
        String viewFrom = item.getFrom();
        VideoInfoExtKt.setViewFrom(videoInfo, viewFrom != null ? viewFrom : "");
        Boolean landscape = item.getLandscape();
        PlayerUiEntity playerUiEntity = new PlayerUiEntity(videoInfo, null, landscape, 2, null);
        Long fromCate = item.getFromCate();
        // Only fromCate equal to 1 marks the entity as playing; null or any other value leaves it
        // not playing.
        playerUiEntity.setPlaying(fromCate != null && fromCate.longValue() == 1L);
        return playerUiEntity;
    }

    public static final String getViewFrom(VideoInfo info) {
        String string = info.getExtMapInfo().get("view_from");
        // A missing source gives the empty string.
        return string == null ? "" : string;
    }
}
