/*
 * Immutable description of an audio query: which source to read (type plus keyword, folder paths,
 * playlist id, album or artist), how to sort it and how many rows to take. Callers build it
 * through one of two constructors and read it through getters. equals and hashCode compare all
 * nine fields, so two conditions built from the same values are interchangeable as map keys or for
 * change detection.
 */
package app.query;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioQueryCondition {
    public final String album;
    public final String artist;
    public final List<String> folderPaths;
    public final boolean isDesc;
    public final String keyword;
    public final int limit;
    public final String playlistId;
    public final SortType sortType;
    public final QueryType type;

    /**
     * Kinds of source an audio query reads; ALBUM and ARTIST go beyond the set in
     * QueryCondition.SourceType.
     */
    public enum QueryType {
        MEDIA,
        FOLDER,
        MIX,
        KEYWORD,
        PLAYLIST,
        ALL,
        ALBUM,
        ARTIST
    }

    /**
     * Only type and sortType are null-checked and fail fast; every other reference field may be
     * null, and folderPaths is stored by reference as given.
     */
    public AudioQueryCondition(QueryType queryType, SortType sortType, boolean isDesc, String keyword, List<String> folderPaths, int limit, String playlistId, String album, String artist) {
        Intrinsics.checkNotNullParameter(queryType, "type");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        this.type = queryType;
        this.sortType = sortType;
        this.isDesc = isDesc;
        this.keyword = keyword;
        this.folderPaths = folderPaths;
        this.limit = limit;
        this.playlistId = playlistId;
        this.album = album;
        this.artist = artist;
    }

    /**
     * Fills defaults from bits of defaultsMask: 8 keyword, 16 folderPaths, 32 limit, 64
     * playlistId, 128 album, 256 artist. A set bit replaces the argument with null, or with 9999
     * for limit. Bits 1, 2 and 4 are not read, so type, sortType and isDesc always come from the
     * arguments. Example: mask 96 (32+64) yields limit 9999 and playlistId null, while keyword,
     * folderPaths, album and artist pass through.
     */
    public /* synthetic */ AudioQueryCondition(QueryType queryType, SortType sortType, boolean isDesc, String keyword, List folderPaths, int limit, String playlistId, String album, String artist, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(queryType, sortType, isDesc, (defaultsMask & 8) != 0 ? null : keyword, (defaultsMask & 16) != 0 ? null : folderPaths, (defaultsMask & 32) != 0 ? 9999 : limit, (defaultsMask & 64) != 0 ? null : playlistId, (defaultsMask & 128) != 0 ? null : album, (defaultsMask & 256) != 0 ? null : artist);
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final List<String> getFolderPaths() {
        return this.folderPaths;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final SortType getSortType() {
        return this.sortType;
    }

    public final QueryType getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioQueryCondition)) {
            return false;
        }
        AudioQueryCondition audioQueryCondition = (AudioQueryCondition) obj;
        if (this.type != audioQueryCondition.type) {
            return false;
        }
        if (this.sortType != audioQueryCondition.sortType) {
            return false;
        }
        if (this.isDesc != audioQueryCondition.isDesc) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keyword, audioQueryCondition.keyword)) {
            return false;
        }
        // List equality is element-wise and order-sensitive, so the same folders in a different
        // order make two conditions unequal.
        if (!Intrinsics.areEqual(this.folderPaths, audioQueryCondition.folderPaths)) {
            return false;
        }
        if (this.limit != audioQueryCondition.limit) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playlistId, audioQueryCondition.playlistId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.album, audioQueryCondition.album)) {
            return false;
        }
        return Intrinsics.areEqual(this.artist, audioQueryCondition.artist);
    }

    public final boolean isDesc() {
        return this.isDesc;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the same fields equals checks, in the same order; null
        // references add 0, isDesc adds 1 or 0, and int overflow simply wraps.
        int typePart = this.type.hashCode() * 31;
        int descPart = (((typePart + this.sortType.hashCode()) * 31) + (this.isDesc ? 1 : 0)) * 31;
        String keyword = this.keyword;
        int keywordPart = descPart + (keyword == null ? 0 : keyword.hashCode());
        List<String> folderPaths = this.folderPaths;
        int limitPart = ((((keywordPart * 31) + (folderPaths == null ? 0 : folderPaths.hashCode())) * 31) + this.limit) * 31;
        String playlistId = this.playlistId;
        int playlistPart = (limitPart + (playlistId == null ? 0 : playlistId.hashCode())) * 31;
        String album = this.album;
        int albumPart = (playlistPart + (album == null ? 0 : album.hashCode())) * 31;
        String artist = this.artist;
        return albumPart + (artist != null ? artist.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AudioQueryCondition(type=" + this.type + ", sortType=" + this.sortType + ", isDesc=" + this.isDesc + ", keyword=" + this.keyword + ", folderPaths=" + this.folderPaths + ", limit=" + this.limit + ", playlistId=" + this.playlistId + ", album=" + this.album + ", artist=" + this.artist + ')';
    }
}
