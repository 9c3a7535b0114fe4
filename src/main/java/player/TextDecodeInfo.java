package player;

/** What decodes the subtitle track: the decoder's name and type, and two sizes (-1 when unknown). */
public class TextDecodeInfo {
    public final String name;
    public final String type;
    public final int width;
    public final int height;

    public TextDecodeInfo(String name, String type, int width, int height) {
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
