package app.subtitle2;

import java.io.Serializable;

/**
 * Marker type for any parsed subtitle, kept serializable.
 */
public interface SubtitleObject extends Serializable {
}
