/*
 * Supplies a list of TrackOption entries through its single get method.
 */
package track;

import java.util.List;

public interface TrackProvider {
    List<TrackOption> get();
}
