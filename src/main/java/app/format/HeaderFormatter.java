/*
 * Renders a header map as HTTP-style text. Each key becomes a "name: value" line ending in CRLF,
 * and one extra CRLF closes the block.
 */
package app.format;

import java.util.Set;

import headers.StringMap;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderFormatter {

    public static final Companion companion = new Companion(null);

    /**
     * Example: keys A and B with values 1 and 2 give "A: 1\r\nB: 2\r\n\r\n", and an empty map
     * gives just "\r\n". Line order follows the iteration order of keys().
     */
    public String format(StringMap input) {
        Intrinsics.checkNotNullParameter(input, "input");
        Set<String> keys = input.keys();
        StringBuilder sb = new StringBuilder();
        for (String str : keys) {
            sb.append(str);
            sb.append(": ");
            sb.append(input.get(str));
            sb.append("\r\n");
        }
        String result = sb.append("\r\n").toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    /**
     * Holds no state; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
