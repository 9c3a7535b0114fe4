/*
 * Describes where a task downloads from: the URL, an optional uuid, request headers and attachment
 * URLs, with Gson field names for JSON storage. Value semantics come from equals and hashCode over
 * all four fields, and DownloadTask relies on these for its own identity. url and attachmentUrls
 * can be replaced after construction, which changes the hash. The Companion builds file-scheme
 * instances for local paths.
 */
package app.download2;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DownloadUrl {
    public static final Companion Companion = new Companion();

    /**
     * 标准的http地址
     */
    @SerializedName("url")
    private String url;
    /**
     * 标识唯一性的id
     */
    @SerializedName("uuid")
    private final String uuid;
    /**
     * 下载的http请求头
     */
    @SerializedName("header")
    private Map<String, String> requestHeader;
    /**
     * 附加的文件地址
     */
    @SerializedName("attachment_urls")
    private List<AttachmentUrl> attachmentUrls;

    public DownloadUrl(String url, String uuid, Map<String, String> requestHeader, List<AttachmentUrl> attachmentUrls) {
        this.url = url;
        this.uuid = uuid;
        this.requestHeader = requestHeader;
        this.attachmentUrls = attachmentUrls;
    }

    // Default-arguments constructor: bit 2 defaults uuid, bit 4 the headers, bit 8 the attachments,
    // each to null.
    public DownloadUrl(String url, String uuid, Map<String, String> requestHeader, List<AttachmentUrl> attachmentUrls, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 6 keeps url and attachments but sets uuid and the headers to null.
        this(url, (mask & 2) != 0 ? null : uuid, (mask & 4) != 0 ? null : requestHeader, (mask & 8) != 0 ? null : attachmentUrls);
    }

    public final List<AttachmentUrl> getAttachmentUrls() {
        return attachmentUrls;
    }

    public final Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public final String getUrl() {
        return url;
    }

    public final String getUuid() {
        return uuid;
    }

    public final void setAttachmentUrls(List<AttachmentUrl> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadUrl)) {
            return false;
        }
        DownloadUrl other = (DownloadUrl) o;
        // All four fields must match, with null counting as equal to null.
        if (!Objects.equals(url, other.url)) {
            return false;
        }
        if (!Objects.equals(uuid, other.uuid)) {
            return false;
        }
        if (!Objects.equals(requestHeader, other.requestHeader)) {
            return false;
        }
        if (!Objects.equals(attachmentUrls, other.attachmentUrls)) {
            return false;
        }
        return true;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the 31 multiplier, and null fields contribute
        // 0; url is hashed directly, so it must be non-null.
        int result = url.hashCode() * 31;
        String uuid = this.uuid;
        int result1 = (result + (uuid == null ? 0 : uuid.hashCode())) * 31;
        Map<String, String> requestHeader = this.requestHeader;
        int result2 = (result1 + (requestHeader == null ? 0 : requestHeader.hashCode())) * 31;
        List<AttachmentUrl> attachmentUrls = this.attachmentUrls;
        return result2 + (attachmentUrls != null ? attachmentUrls.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadUrl(url=" + url + ", uuid=" + uuid + ", requestHeader=" + requestHeader + ", attachmentUrls="
                + attachmentUrls + ")";
    }

    public static final class Companion {
        public Companion() {}

        public final DownloadUrl fromFilePath(String filePath) {
            return new DownloadUrl("file://" + filePath, null, null, null);
        }
    }
}
