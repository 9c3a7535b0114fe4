/*
 * Carries one media item for casting: the media URL and MIME type, display texts, two image URLs,
 * a current time and a duration, and a list of CastTrackModel entries. Every reference field
 * defaults to an empty string or a fresh empty list, and setters reject null, so getters return
 * non-null values as long as fields are changed only through constructors and setters. Equality
 * and hashing take in all ten fields, including the tracks list, whose comparison relies on
 * CastTrackModel.equals and hashCode.
 */
package app.cast.model;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastModel {

    public String bigImageUrl;
    public long currentTime;

    public String description;
    public long duration;

    public String imageUrl;

    public String mediaUrl;

    public String mimeType;

    public String subTitle;

    public String title;

    /**
     * The constructor and setTracks both store the caller's list itself, not a copy, so later
     * edits to that list show up here and alter the results of equals and hashCode.
     */
    public ArrayList<CastTrackModel> tracks;

    public final String getBigImageUrl() {
        return this.bigImageUrl;
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public final ArrayList<CastTrackModel> getTracks() {
        return this.tracks;
    }

    public final String getMediaUrl() {
        return this.mediaUrl;
    }

    public final void setBigImageUrl(String bigImageUrl) {
        // As in the other reference setters, a null argument makes checkNotNullParameter throw
        // before the assignment, so the old value stays in place.
        Intrinsics.checkNotNullParameter(bigImageUrl, "<set-?>");
        this.bigImageUrl = bigImageUrl;
    }

    public final void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setImageUrl(String imageUrl) {
        Intrinsics.checkNotNullParameter(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }

    public final void setMimeType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "<set-?>");
        this.mimeType = mimeType;
    }

    public final void setSubTitle(String subTitle) {
        Intrinsics.checkNotNullParameter(subTitle, "<set-?>");
        this.subTitle = subTitle;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setTracks(ArrayList<CastTrackModel> tracks) {
        Intrinsics.checkNotNullParameter(tracks, "<set-?>");
        this.tracks = tracks;
    }

    public final void setMediaUrl(String mediaUrl) {
        Intrinsics.checkNotNullParameter(mediaUrl, "<set-?>");
        this.mediaUrl = mediaUrl;
    }

    public CastModel() {
        // Mask 1023 is 2^10 - 1, one bit for each of the ten parameters, so every argument,
        // including the zeros passed for the two times, is replaced by its default.
        this(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);
    }

    /**
     * Parameter names differ from the fields they fill: url goes to mediaUrl and imgUrl goes to
     * imageUrl. currentTime and duration are primitive longs and so are the only parameters left
     * unchecked for null.
     */
    public CastModel(String url, String mimeType, String title, String subTitle, String description, long currentTime, long duration, String imgUrl, String bigImageUrl, ArrayList<CastTrackModel> tracks) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subTitle, "subTitle");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(bigImageUrl, "bigImageUrl");
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        this.mediaUrl = url;
        this.mimeType = mimeType;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.currentTime = currentTime;
        this.duration = duration;
        this.imageUrl = imgUrl;
        this.bigImageUrl = bigImageUrl;
        this.tracks = tracks;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public CastModel(String url, String mimeType, String title, String subTitle, String description, long currentTime, long duration, String imgUrl, String bigImageUrl, ArrayList tracks, int mask, DefaultConstructorMarker marker) {
        // Each defaulted call builds a new ArrayList, so two models created with the tracks bit
        // 512 set never share one list. For example, mask 768 (512 + 256) keeps the first eight
        // arguments, sets bigImageUrl to an empty string and gives tracks a new list.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? "" : mimeType, (mask & 4) != 0 ? "" : title, (mask & 8) != 0 ? "" : subTitle, (mask & 16) != 0 ? "" : description, (mask & 32) != 0 ? 0 : currentTime, (mask & 64) != 0 ? 0 : duration, (mask & 128) != 0 ? "" : imgUrl, (mask & 256) != 0 ? "" : bigImageUrl, (mask & 512) != 0 ? new ArrayList() : tracks);
    }

    @Override
    public String toString() {
        // Labels follow the parameter names rather than the field names, so mediaUrl is printed as
        // url and imageUrl as imgUrl.
        return "CastModel(url=" + this.mediaUrl + ", mimeType=" + this.mimeType + ", title=" + this.title + ", subTitle=" + this.subTitle + ", description=" + this.description + ", currentTime=" + this.currentTime + ", duration=" + this.duration + ", imgUrl=" + this.imageUrl + ", bigImageUrl=" + this.bigImageUrl + ", tracks=" + this.tracks + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastModel)) {
            return false;
        }
        CastModel model = (CastModel) other;
        // ArrayList equality compares tracks element by element in order, so the same tracks in a
        // different order make the models unequal.
        return Intrinsics.areEqual(this.mediaUrl, model.mediaUrl) && Intrinsics.areEqual(this.mimeType, model.mimeType) && Intrinsics.areEqual(this.title, model.title) && Intrinsics.areEqual(this.subTitle, model.subTitle) && Intrinsics.areEqual(this.description, model.description) && this.currentTime == model.currentTime && this.duration == model.duration && Intrinsics.areEqual(this.imageUrl, model.imageUrl) && Intrinsics.areEqual(this.bigImageUrl, model.bigImageUrl) && Intrinsics.areEqual(this.tracks, model.tracks);
    }

    @Override
    public int hashCode() {
        // Combines the ten fields in the same order as equals, using the multiplier 31 and letting
        // int overflow wrap; Long.hashCode folds the high and low 32 bits of each time value.
        return (((((((((((((((((this.mediaUrl.hashCode() * 31) + this.mimeType.hashCode()) * 31) + this.title.hashCode()) * 31) + this.subTitle.hashCode()) * 31) + this.description.hashCode()) * 31) + Long.hashCode(this.currentTime)) * 31) + Long.hashCode(this.duration)) * 31) + this.imageUrl.hashCode()) * 31) + this.bigImageUrl.hashCode()) * 31) + this.tracks.hashCode();
    }
}
