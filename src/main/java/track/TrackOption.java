/*
 * A track entry exposing a value and a label for a given string.
 */
package track;

public interface TrackOption {
    String getLabel(String label);

    String getValue();
}
