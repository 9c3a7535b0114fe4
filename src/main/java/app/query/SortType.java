/*
 * Sort orders, each carrying a string key, such as NAME mapping to "title"; the value field is not
 * final, so reassigning it changes that key for every user.
 */
package app.query;

public enum SortType {
    CREATE_TIME("date_modify"),
    SIZE("size"),
    NAME("title"),
    LENGTH("duration_time"),
    HISTORY_TIME("play_time"),
    PLAYLIST_TIME("playlist_time"),
    PLAYLIST_CUSTOMIZE("playlist_customize");

    public String value;

    SortType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
