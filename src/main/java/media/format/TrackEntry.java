/*
 * Serializable, mutable holder for one track's source, local copy and enabled state.
 */
package media.format;

import java.io.Serializable;

public class TrackEntry implements Serializable {
    public boolean enabled;
    public String title;
    public String url;
    public String checksum;
    public String localPath;
    public String encoding;
}
