/*
 * Parsed subtitle document holding a name, a list of names, styles, and marker lists grouped by
 * string key; every field stays null until its setter is called.
 */
package app.subtitle2;

import java.util.HashMap;
import java.util.List;

public class SubtitleDocument implements SubtitleObject {

    public String name;

    public List<String> names;

    public List<Style> styles;
    public HashMap<String, List<Marker>> markers;

    public HashMap<String, List<Marker>> getMarkers() {
        return markers;
    }

    public List<Style> getStyles() {
        return styles;
    }

    /**
     * The key is the name's String.hashCode() written in decimal, so names with equal hashes share
     * a key, and a null name throws NullPointerException.
     */
    public String keyFor(String name) {
        return name.hashCode() + "";
    }

    public void setMarkers(HashMap<String, List<Marker>> markers) {
        this.markers = markers;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }


    public void setStyles(List<Style> styles) {
        this.styles = styles;
    }

    public void setName(String name) {
        this.name = name;
    }
}
