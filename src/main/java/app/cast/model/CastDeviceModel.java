/*
 * Holds one cast target device as a mutable value: an id, a display name, a description, an
 * integer type and an icon Uri. An instance built with no arguments starts with empty strings,
 * type 0 and Uri.EMPTY, and each setter replaces a single field while rejecting null. Equality and
 * hashing cover all five fields, so a model used as a map key or set entry changes its hash
 * whenever any field is changed.
 */
package app.cast.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastDeviceModel {
    /**
     * hashCode dereferences deviceId, deviceName, deviceDescription and deviceIconUri, so these
     * must stay non-null; the constructors and setters enforce that, but direct writes to these
     * public fields do not.
     */
    public String deviceDescription;
    public String deviceId;
    public Uri deviceIconUri;
    public String deviceName;
    public int deviceType;

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setDeviceId(String deviceId) {
        Intrinsics.checkNotNullParameter(deviceId, "<set-?>");
        this.deviceId = deviceId;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        Intrinsics.checkNotNullParameter(deviceName, "<set-?>");
        this.deviceName = deviceName;
    }

    public final void setDeviceDescription(String deviceDescription) {
        Intrinsics.checkNotNullParameter(deviceDescription, "<set-?>");
        this.deviceDescription = deviceDescription;
    }

    public final void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public final void setDeviceIconUri(Uri deviceIconUri) {
        Intrinsics.checkNotNullParameter(deviceIconUri, "<set-?>");
        this.deviceIconUri = deviceIconUri;
    }

    public CastDeviceModel() {
        // Mask 31 is binary 11111, setting the bits for all five parameters, so each null passed
        // here is replaced by its default before the null checks in the main constructor run.
        this(null, null, null, 0, null, 31, null);
    }

    public CastDeviceModel(String id, String name, String description, int deviceType, Uri iconUri) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(iconUri, "iconUri");
        this.deviceId = id;
        this.deviceName = name;
        this.deviceDescription = description;
        this.deviceType = deviceType;
        this.deviceIconUri = iconUri;
    }

    // Uses the default value for every argument whose bit is set in mask.
    public CastDeviceModel(String id, String name, String description, int deviceType, Uri iconUri, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 sets bits 1 and 4, so id and description become empty strings while
        // name, deviceType and iconUri come from the arguments.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : description, (mask & 8) != 0 ? 0 : deviceType, (mask & 16) != 0 ? Uri.EMPTY : iconUri);
    }

    @Override
    public String toString() {
        return "CastDeviceModel(id=" + this.deviceId + ", name=" + this.deviceName + ", description=" + this.deviceDescription + ", deviceType=" + this.deviceType + ", iconUri=" + this.deviceIconUri + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastDeviceModel)) {
            return false;
        }
        CastDeviceModel castDeviceModel = (CastDeviceModel) other;
        return Intrinsics.areEqual(this.deviceId, castDeviceModel.deviceId) && Intrinsics.areEqual(this.deviceName, castDeviceModel.deviceName) && Intrinsics.areEqual(this.deviceDescription, castDeviceModel.deviceDescription) && this.deviceType == castDeviceModel.deviceType && Intrinsics.areEqual(this.deviceIconUri, castDeviceModel.deviceIconUri);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the multiplier 31, over the same fields that
        // equals compares, so equal models always hash alike.
        return (((((((this.deviceId.hashCode() * 31) + this.deviceName.hashCode()) * 31) + this.deviceDescription.hashCode()) * 31) + Integer.hashCode(this.deviceType)) * 31) + this.deviceIconUri.hashCode();
    }
}
