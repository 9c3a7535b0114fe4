/*
 * Mutable, serializable pair of a name and a long timestamp, with a no-argument constructor and
 * setters for filling it field by field.
 */
package app.subtitle2;

import java.io.Serializable;

public class Marker implements Serializable {
    public long timestamp;
    public String name;

    public Marker() {
    }

    public Marker(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }
}
