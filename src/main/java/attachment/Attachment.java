package attachment;

/**
 * A file embedded in the media container (Matroska fonts and the like), as the reporters and the
 * subtitle renderer read it.
 */
public class Attachment {
    public String name;
    public String type;
    public String fileName;
    public String mimeType;
    public int length;
    public byte[] data;
}
