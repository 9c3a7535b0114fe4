/*
 * Describes one media track of a CastModel: a numeric id and type, a content id and content type,
 * custom JSON data, a language, a name, a list of role strings and an integer subtype. A
 * no-argument instance has zero numbers, empty strings, a new JSONObject and a new empty roles
 * list. Setters exist for the numbers and the string fields but not for customData or roles, and
 * all nine fields feed equals, hashCode and toString.
 */
package app.cast.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastTrackModel {

    public String contentId;

    public String contentType;

    public JSONObject customData;

    public String language;

    public String name;

    /**
     * Like customData, this list is stored by reference from the constructor, so the caller and
     * this model share one object, and edits to it change equality and hash results.
     */
    public List<String> roles;
    public int subtype;
    public long trackId;
    public int trackType;

    public final String getContentId() {
        return this.contentId;
    }

    public final long getTrackId() {
        return this.trackId;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getName() {
        return this.name;
    }

    public final void setContentId(String contentId) {
        Intrinsics.checkNotNullParameter(contentId, "<set-?>");
        this.contentId = contentId;
    }

    public final void setContentType(String contentType) {
        Intrinsics.checkNotNullParameter(contentType, "<set-?>");
        this.contentType = contentType;
    }

    public final void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public final void setLanguage(String language) {
        Intrinsics.checkNotNullParameter(language, "<set-?>");
        this.language = language;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public final void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public CastTrackModel() {
        // Mask 511 is 2^9 - 1, covering all nine parameters, so every placeholder here is replaced
        // by its default.
        this(0L, 0, null, null, null, null, null, null, 0, 511, null);
    }

    /**
     * trackId, trackType and subtype are primitives and so skip the null checks; the six reference
     * parameters must be non-null or construction throws.
     */
    public CastTrackModel(long trackId, int trackType, String contentId, String contentType, JSONObject customData, String language, String name, List<String> roles, int subtype) {
        Intrinsics.checkNotNullParameter(contentId, "contentId");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(customData, "customData");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(roles, "roles");
        this.trackId = trackId;
        this.trackType = trackType;
        this.contentId = contentId;
        this.contentType = contentType;
        this.customData = customData;
        this.language = language;
        this.name = name;
        this.roles = roles;
        this.subtype = subtype;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public CastTrackModel(long trackId, int trackType, String contentId, String contentType, JSONObject customData, String language, String name, List roles, int subtype, int mask, DefaultConstructorMarker marker) {
        // Instances built with bits 16 and 128 set each get their own JSONObject and roles list.
        // For example, mask 132 (4 + 128) sets contentId to an empty string, gives roles a new
        // list and keeps the other arguments.
        this((mask & 1) != 0 ? 0L : trackId, (mask & 2) != 0 ? 0 : trackType, (mask & 4) != 0 ? "" : contentId, (mask & 8) != 0 ? "" : contentType, (mask & 16) != 0 ? new JSONObject() : customData, (mask & 32) != 0 ? "" : language, (mask & 64) != 0 ? "" : name, (mask & 128) != 0 ? new ArrayList() : roles, (mask & 256) != 0 ? 0 : subtype);
    }

    @Override
    public String toString() {
        // The labels id and type stand for the fields trackId and trackType.
        return "CastTrackModel(id=" + this.trackId + ", type=" + this.trackType + ", contentId=" + this.contentId + ", contentType=" + this.contentType + ", customData=" + this.customData + ", language=" + this.language + ", name=" + this.name + ", roles=" + this.roles + ", subtype=" + this.subtype + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastTrackModel)) {
            return false;
        }
        CastTrackModel castTrackModel = (CastTrackModel) other;
        // The primitive id and type are compared first, so tracks with different ids or types are
        // rejected before any string, JSON or list comparison runs.
        return this.trackId == castTrackModel.trackId && this.trackType == castTrackModel.trackType && Intrinsics.areEqual(this.contentId, castTrackModel.contentId) && Intrinsics.areEqual(this.contentType, castTrackModel.contentType) && Intrinsics.areEqual(this.customData, castTrackModel.customData) && Intrinsics.areEqual(this.language, castTrackModel.language) && Intrinsics.areEqual(this.name, castTrackModel.name) && Intrinsics.areEqual(this.roles, castTrackModel.roles) && this.subtype == castTrackModel.subtype;
    }

    @Override
    public int hashCode() {
        // Mixes the nine fields in the same order as equals with the multiplier 31. Because it
        // reads roles.hashCode(), edits to a shared roles list change the hash of a track already
        // stored in a set or map.
        return (((((((((((((((Long.hashCode(this.trackId) * 31) + Integer.hashCode(this.trackType)) * 31) + this.contentId.hashCode()) * 31) + this.contentType.hashCode()) * 31) + this.customData.hashCode()) * 31) + this.language.hashCode()) * 31) + this.name.hashCode()) * 31) + this.roles.hashCode()) * 31) + Integer.hashCode(this.subtype);
    }
}
