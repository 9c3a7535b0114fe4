/*
 * Lists, in order, the metadata key names that MetadataRetriever queries and copies into
 * MetadataResult.
 */
package metadata;

public class MetadataKeys {
    public static final String KEYS[] = {
            "mime_type",
            "duration",
            "audio_codec",
            "video_codec",
            "rotate",
            "filesize",
            "video_width",
            "video_height",
    };
}
