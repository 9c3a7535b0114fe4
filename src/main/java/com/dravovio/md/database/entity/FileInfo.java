package com.dravovio.md.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Base of the video_info and audio_info rows: the columns both tables share (path, title, media_id,
 * ext, insert_time) and the links attached after a query. The ext column holds extMapInfo as a JSON
 * object; the map is parsed on first use and clearExt drops it so the next read parses ext again.
 */
public abstract class FileInfo implements Parcelable {
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "media_id")
    private String mediaId;
    @ColumnInfo(name = "ext")
    private String ext;
    @ColumnInfo(name = "insert_time")
    private long insertTime = System.currentTimeMillis();
    @Ignore
    private PlaylistCrossRef collectionInfo;
    @Ignore
    private PlaylistCrossRef playlistCrossRef;
    @Ignore
    private ConcurrentHashMap<String, String> extMapInfo;

    public abstract String getRealId();

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMediaId() {
        return this.mediaId;
    }

    public final void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public final String getExt() {
        return this.ext;
    }

    public final void setExt(String ext) {
        this.ext = ext;
    }

    public final long getInsertTime() {
        return this.insertTime;
    }

    public final void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public final PlaylistCrossRef getCollectionInfo() {
        return this.collectionInfo;
    }

    public final void setCollectionInfo(PlaylistCrossRef collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public final PlaylistCrossRef getPlaylistCrossRef() {
        return this.playlistCrossRef;
    }

    public final void setPlaylistCrossRef(PlaylistCrossRef playlistCrossRef) {
        this.playlistCrossRef = playlistCrossRef;
    }

    public final synchronized ConcurrentHashMap<String, String> getExtMapInfo() {
        if (this.extMapInfo == null) {
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            String str = this.ext;
            if (str != null && str.length() > 0) {
                try {
                    JSONObject json = new JSONObject(str);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, json.optString(key));
                    }
                } catch (Exception e) {
                    // An ext that is not a JSON object reads as an empty map.
                }
            }
            this.extMapInfo = map;
        }
        return this.extMapInfo;
    }

    /**
     * Merges the given entries into the map and writes the whole map back into the ext column.
     */
    public final synchronized void putExtMapInfo(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        ConcurrentHashMap<String, String> extMap = getExtMapInfo();
        if (map != extMap) {
            extMap.putAll(map);
        }
        this.ext = new JSONObject(extMap).toString();
    }

    public final synchronized void clearExt() {
        this.extMapInfo = null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
    }
}
