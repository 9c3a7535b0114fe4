package naming;

import java.util.Locale;

/** Turns a display name into an id: trimmed, lower case, runs of other characters as one '_'. */
public final class NameNormalizer {
    private NameNormalizer() {
    }

    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }
}
