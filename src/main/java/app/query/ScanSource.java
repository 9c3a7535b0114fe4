/*
 * Scan targets, each paired with an int code from 0 to 5 in declaration order, matching ordinal().
 */
package app.query;

public enum ScanSource {
    VIDEO_FILE(0),
    VIDEO_FOLDER(1),
    AUDIO_FILE(2),
    AUDIO_FOLDER(3),
    WHITELIST_VIDEO_FOLDER(4),
    WHITELIST_AUDIO_FOLDER(5);

    public final int value;

    ScanSource(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
