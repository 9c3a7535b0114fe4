package media.asf;

/** One ASF object: its name (as the extractor compares it) and its size. */
public class AsfObject {
    public final String name;
    public final long size;

    public AsfObject(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }
}
