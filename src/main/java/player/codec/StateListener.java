/*
 * Sets a data source and mode, and reports looping, ready and stalled flags.
 */
package player.codec;

public interface StateListener {
    void setDataSource(String path);

    boolean isLooping();

    boolean isReady();

    boolean isStalled();

    void setMode(int mode);
}
