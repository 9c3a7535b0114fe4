/*
 * Value holder for one attachment that Gson reads and writes under the JSON keys url, filename and
 * type. Equality and hashing cover all three fields, and only filename can change after
 * construction.
 */
package app.download2;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class AttachmentUrl {

    @SerializedName("url")
    private final String url;
    @SerializedName("filename")
    private String filename;
    @SerializedName("type")
    private int type;

    public AttachmentUrl(String url, String filename, int type) {
        this.url = url;
        this.filename = filename;
        this.type = type;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * filename feeds equals and hashCode, so setting it on an instance already held in a HashSet,
     * or used as a HashMap key, changes that instance's hash.
     */
    public final void setFilename(String str) {
        this.filename = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AttachmentUrl)) {
            return false;
        }
        AttachmentUrl attachmentUrl = (AttachmentUrl) obj;
        if (Intrinsics.areEqual(this.url, attachmentUrl.url)
                && Intrinsics.areEqual(this.filename, attachmentUrl.filename)
                && this.type == attachmentUrl.type) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and a null filename counts as
        // 0. For example, url hash 5, filename null and type 2 give (5*31+0)*31+2 = 4807.
        int hashCode = this.url.hashCode() * 31;
        String str = this.filename;
        return ((hashCode + (str == null ? 0 : str.hashCode())) * 31) + this.type;
    }

    @Override
    public String toString() {
        return "AttachmentUrl(url=" + this.url + ", filename=" + this.filename + ", type=" + this.type + ')';
    }
}
