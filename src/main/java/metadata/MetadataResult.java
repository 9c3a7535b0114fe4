/*
 * Holds the metadata strings found for one media file. Each field starts as an empty string, so a
 * key the retriever does not find leaves "" rather than null. Values are kept as returned and
 * never parsed into numbers. All eight fields have setters, only five have getters, and every
 * field is public.
 */
package metadata;

public class MetadataResult {
    public String mimeType = "";
    public String videoCodec = "";
    public String audioCodec = "";
    public String videoRotation = "";
    public String duration = "";
    public String fileSize = "";
    public String videoWidth = "";
    public String videoHeight = "";
    public String getAudioCodec() {
        return audioCodec;
    }
    public String getDuration() {
        return duration;
    }
    public String getFileSize() {
        return fileSize;
    }
    public String getMimeType() {
        return mimeType;
    }
    public String getVideoCodec() {
        return videoCodec;
    }
    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }
    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }
    public void setVideoRotation(String videoRotation) {
        this.videoRotation = videoRotation;
    }
    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public String toString() {
        // Joins the fields with "-", giving text such as "mimeType=video/mp4-videoCodec=h264-...".
        // A field set to null prints as "null", and a value that contains "-" makes the text
        // ambiguous to split.
        return "mimeType=" + this.mimeType
                + "-videoCodec=" + this.videoCodec + "-audioCodec=" + this.audioCodec + "-videoRotation=" + this.videoRotation
                + "-duration=" + this.duration + "-fileSize=" + this.fileSize
                + "-videoWidth=" + this.videoWidth + "-videoHeight=" + this.videoHeight;
    }
}
