/*
 * Serializable, mutable group of TrackEntry lists, keyed and named, holding main, alternative and
 * extra entries.
 */
package media.format;

import java.io.Serializable;
import java.util.List;

public class TrackGroup2 implements Serializable {
    public String groupKey;
    public String groupName;
    public String kind;
    public List<TrackEntry> items;
    public List<TrackEntry> altItems;
    public List<TrackEntry> extraItems;
}
