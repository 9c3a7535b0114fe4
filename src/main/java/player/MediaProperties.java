package player;

/**
 * What a MediaPlayer plays: source URL, mime type and metadata JSON.
 */
public class MediaProperties {
    public final String source;
    public final String mimeType;
    public final String metadata;

    public MediaProperties(String source, String mimeType, String metadata) {
        this.source = source;
        this.mimeType = mimeType;
        this.metadata = metadata;
    }

    public String getSource() {
        return this.source;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getMetadata() {
        return this.metadata;
    }
}
