/*
 * Two media kinds, each with a fixed int code: VIDEO 0, AUDIO 1.
 */
package app.query;

public enum MediaKind {
    VIDEO(0),
    AUDIO(1);

    public final int value;

    MediaKind(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
