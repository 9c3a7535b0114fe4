/*
 * Records one playback status snapshot: a content position and duration, a timestamp, an integer
 * playback state and a Bundle of extras. The no-argument constructor yields zeros and a new empty
 * Bundle. Setters update the numeric fields one at a time, while extras is set only through a
 * constructor or by direct field access. Equality and hashing cover all five fields.
 */
package app.cast.model;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastStatusModel {

    /**
     * The Companion instance holds no state or methods, and its marker constructor only delegates
     * to the plain one.
     */
    public static final Companion Companion = new Companion(null);

    public Bundle extras;
    public long contentDuration;
    public long contentPosition;
    public int playbackState;
    public long timestamp;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final long getContentDuration() {
        return this.contentDuration;
    }

    public final long getContentPosition() {
        return this.contentPosition;
    }

    public final int getPlaybackState() {
        return this.playbackState;
    }

    public final void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

    public final void setContentPosition(long contentPosition) {
        this.contentPosition = contentPosition;
    }

    public final void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CastStatusModel() {
        // Mask 31 sets all five bits, so the zeros and the null given here are all replaced, and
        // extras becomes a new Bundle rather than null, which satisfies the null check that
        // follows.
        this(0L, 0L, 0L, 0, null, 31, null);
    }

    /**
     * Only extras is checked for null; the four numeric parameters accept any value, including
     * negatives, because nothing here checks ranges.
     */
    public CastStatusModel(long contentPosition, long contentDuration, long timestamp, int playbackState, Bundle extras) {
        Intrinsics.checkNotNullParameter(extras, "extras");
        this.contentPosition = contentPosition;
        this.contentDuration = contentDuration;
        this.timestamp = timestamp;
        this.playbackState = playbackState;
        this.extras = extras;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public CastStatusModel(long contentPosition, long contentDuration, long timestamp, int playbackState, Bundle extras, int mask, DefaultConstructorMarker marker) {
        // Creating a new Bundle for each defaulted call keeps instances from sharing one extras
        // object. For example, mask 16 keeps the four numbers and replaces only extras.
        this((mask & 1) != 0 ? 0L : contentPosition, (mask & 2) != 0 ? 0L : contentDuration, (mask & 4) != 0 ? 0L : timestamp, (mask & 8) != 0 ? 0 : playbackState, (mask & 16) != 0 ? new Bundle() : extras);
    }

    @Override
    public String toString() {
        return "CastStatusModel(contentPosition=" + this.contentPosition + ", contentDuration=" + this.contentDuration + ", timestamp=" + this.timestamp + ", playbackState=" + this.playbackState + ", extras=" + this.extras + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastStatusModel)) {
            return false;
        }
        CastStatusModel castStatusModel = (CastStatusModel) other;
        return this.contentPosition == castStatusModel.contentPosition && this.contentDuration == castStatusModel.contentDuration && this.timestamp == castStatusModel.timestamp && this.playbackState == castStatusModel.playbackState && Intrinsics.areEqual(this.extras, castStatusModel.extras);
    }

    @Override
    public int hashCode() {
        // Reads extras.hashCode(), so extras must be non-null, which both constructors ensure.
        return (((((((Long.hashCode(this.contentPosition) * 31) + Long.hashCode(this.contentDuration)) * 31) + Long.hashCode(this.timestamp)) * 31) + Integer.hashCode(this.playbackState)) * 31) + this.extras.hashCode();
    }
}
