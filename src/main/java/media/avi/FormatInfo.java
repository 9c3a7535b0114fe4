package media.avi;

/**
 * Plain holder for the codec type, channel count and bitrate of one stream.
 */
public class FormatInfo {
    /**
     * mime type
     */
    public String mimeType;
    /**
     * channels count
     */
    public int channels;
    /**
     * bitsRate
     */
    public int bitrate;
    /**
     * sizes of the stream list (strl) and of its stream header (strh), as AviExtractor reads them
     */
    public int listSize;
    public int headerSize;

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public int getChannels() {
        return channels;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
