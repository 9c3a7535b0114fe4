package app.subtitle2;

import java.io.InputStream;

public interface SubtitleParser {
    /**
     * Parses a stream with the given charset; name is the file name.
     */
    SubtitleObject parse(InputStream is, String encoding, String name) throws Exception;
}
