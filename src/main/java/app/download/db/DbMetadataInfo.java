/*
 * Room entity holding one metadata row per task key: a redirect URL, a content length, a content
 * type and a free-form string map. MetadataDaoImpl writes these fields into the DbMetadataInfo
 * table and rebuilds objects through the five-argument constructor. The map goes to and from JSON
 * text through StringMapConverter. The constructor rejects a null task key, redirect URL or
 * content type, and the setters for the two mutable strings do the same.
 */
package app.download.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
@TypeConverters({StringMapConverter.class})
public final class DbMetadataInfo {

    // Single-column key: inserting another row with the same task key replaces the stored one,
    // because the DAO insert uses REPLACE.
    @PrimaryKey
    @ColumnInfo(name = "task_key")
    public final String taskKey;

    @ColumnInfo(name = "redirect_url")
    public String redirectUrl;

    // Set to -1 by the mask constructor when bit 4 is given.
    @ColumnInfo(name = "content_length")
    public long contentLength;

    @ColumnInfo(name = "content_type")
    public String contentType;

    @ColumnInfo(name = "ext")
    public Map<String, String> ext;

    public DbMetadataInfo(String taskKey, String actualUrl, long contentLength, String contentType, Map<String, String> ext) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(actualUrl, "actualUrl");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.taskKey = taskKey;
        this.redirectUrl = actualUrl;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.ext = ext;
    }

    // Default-arguments constructor: each set bit in the mask substitutes the default value.
    public DbMetadataInfo(String str, String str2, long j, String str3, Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 is never tested, so taskKey always comes from the argument. For example, mask 30
        // (2+4+8+16) keeps only taskKey and gives redirectUrl "", contentLength -1, contentType ""
        // and ext null.
        this(str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? -1L : j, (i & 8) != 0 ? "" : str3, (i & 16) != 0 ? null : map);
    }

    public final String getRedirectUrl() {
        return this.redirectUrl;
    }

    public final void setRedirectUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.redirectUrl = str;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final void setContentLength(long j) {
        this.contentLength = j;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.contentType = str;
    }

    public final Map<String, String> getExt() {
        return this.ext;
    }

    public final void setExt(Map<String, String> map) {
        this.ext = map;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }
}
