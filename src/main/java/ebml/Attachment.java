/*
 * Plain holder for one attachment's timing, language, MIME type, label and two byte buffers.
 */
package ebml;

import com.google.android.exoplayer2.util.ParsableByteArray;

public class Attachment {
    public long startTime;
    public long endTime;
    public long timeUs;
    public String language;
    public String mimeType;
    public String label;
    public ParsableByteArray buffer;
    public ParsableByteArray extraBuffer;

}
