/*
 * Immutable query description for media sources: source type, sort order, direction, optional
 * keyword, folders, playlist id, a row limit and an enableHistory switch. It has the same shape as
 * AudioQueryCondition, but without album and artist and with the extra flag. equals, hashCode and
 * toString cover all eight fields.
 */
package app.query;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QueryCondition {
    public final boolean enableHistory;
    public final List<String> folderPaths;
    public final boolean isDesc;
    public final String keyword;
    public final int limit;
    public final String playlistId;
    public final SortType sortType;
    public final SourceType type;

    public enum SourceType {
        MEDIA,
        FOLDER,
        MIX,
        KEYWORD,
        PLAYLIST,
        ALL
    }

    /**
     * Only type and sortType are null-checked; keyword, folderPaths and playlistId may be null and
     * are stored by reference.
     */
    public QueryCondition(SourceType sourceType, SortType sortType, boolean isDesc, String keyword, List<String> folderPaths, int limit, String playlistId, boolean enableHistory) {
        Intrinsics.checkNotNullParameter(sourceType, "type");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        this.type = sourceType;
        this.sortType = sortType;
        this.isDesc = isDesc;
        this.keyword = keyword;
        this.folderPaths = folderPaths;
        // limit is kept exactly as given; there is no range check, so zero or negative values pass
        // through.
        this.limit = limit;
        this.playlistId = playlistId;
        this.enableHistory = enableHistory;
    }

    /**
     * Default-filling constructor: bits 8, 16, 32, 64 and 128 of defaultsMask select keyword null,
     * folderPaths null, limit 9999, playlistId null and enableHistory true. Unlike the other
     * defaults, enableHistory defaults to true, so a caller that omits it gets history enabled.
     * Example: mask 160 (128+32) keeps keyword, folderPaths and playlistId as passed but forces
     * limit 9999 and enableHistory true.
     */
    public /* synthetic */ QueryCondition(SourceType type, SortType sortType, boolean isDesc, String keyword, List folderPaths, int limit, String playlistId, boolean enableHistory, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(type, sortType, isDesc, (defaultsMask & 8) != 0 ? null : keyword, (defaultsMask & 16) != 0 ? null : folderPaths, (defaultsMask & 32) != 0 ? 9999 : limit, (defaultsMask & 64) != 0 ? null : playlistId, (defaultsMask & 128) != 0 ? true : enableHistory);
    }

    public final boolean getEnableHistory() {
        return this.enableHistory;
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

    public final SourceType getType() {
        return this.type;
    }

    public final boolean isDesc() {
        return this.isDesc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryCondition)) {
            return false;
        }
        QueryCondition queryCondition = (QueryCondition) obj;
        if (this.type != queryCondition.type) {
            return false;
        }
        if (this.sortType != queryCondition.sortType) {
            return false;
        }
        if (this.isDesc != queryCondition.isDesc) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keyword, queryCondition.keyword)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.folderPaths, queryCondition.folderPaths)) {
            return false;
        }
        if (this.limit != queryCondition.limit) {
            return false;
        }
        // Reached only when every earlier field matches; a playlistId mismatch falls through to
        // false.
        if (Intrinsics.areEqual(this.playlistId, queryCondition.playlistId)) {
            return this.enableHistory == queryCondition.enableHistory;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The same 31-based combination in the field order of equals. enableHistory contributes
        // the final 1 or 0, so two conditions differing only in that flag hash exactly one apart.
        int typePart = this.type.hashCode() * 31;
        int descPart = (((typePart + this.sortType.hashCode()) * 31) + (this.isDesc ? 1 : 0)) * 31;
        String keyword = this.keyword;
        int keywordPart = descPart + (keyword == null ? 0 : keyword.hashCode());
        List<String> folderPaths = this.folderPaths;
        int limitPart = ((((keywordPart * 31) + (folderPaths == null ? 0 : folderPaths.hashCode())) * 31) + this.limit) * 31;
        String playlistId = this.playlistId;
        int playlistPart = (limitPart + (playlistId != null ? playlistId.hashCode() : 0)) * 31;
        int history = this.enableHistory ? 1 : 0;
        return playlistPart + history;
    }

    @Override
    public String toString() {
        return "QueryCondition(type=" + this.type + ", sortType=" + this.sortType + ", isDesc=" + this.isDesc + ", keyword=" + this.keyword + ", folderPaths=" + this.folderPaths + ", limit=" + this.limit + ", playlistId=" + this.playlistId + ", enableHistory=" + this.enableHistory + ')';
    }
}
