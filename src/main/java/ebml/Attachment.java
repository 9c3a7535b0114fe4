package ebml;

import util.FontData;

public class Attachment {
    public long startTime;
    public long endTime;
    public long timeUs;
    public String language;
    public String mimeType;
    public String label;
    public FontData buffer;
    public FontData extraBuffer;

}
