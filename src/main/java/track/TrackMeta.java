package track;

/**
 * What a renderer reports of the codec it chose for a track, as TrackFormat.fromFormat reads it.
 */
public interface TrackMeta {
    String getEncodingName();

    String getMediaTitle();

    int getSelectionFlags();
}
