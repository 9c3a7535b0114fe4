/*
 * Mutable, serializable record of a key, value, extra string and enabled flag, with a no-argument
 * constructor and setters for filling it after creation. Only value and enabled have getters; key
 * and extra are read through the public fields.
 */
package app.subtitle2;

import java.io.Serializable;

public class Style implements Serializable {
    public String key;
    public String value;
    public String extra;
    public boolean enabled;

    public Style() {
    }

    public Style(String key, String value, String extra, boolean enabled) {
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
