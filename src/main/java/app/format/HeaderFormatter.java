package app.format;

import java.util.Set;

import headers.StringMap;
import util.collection.g_2;
import util.collection.m_2;

public final class HeaderFormatter {

    public static final Companion companion = new Companion(null);

    /**
     * Writes one "key: value" line per key, CRLF-terminated, then a blank CRLF line ending the
     * block; an empty map yields just "\r\n".
     */
    public String format(StringMap input) {
        m_2.f(input, "input");
        Set<String> keys = input.keys();
        StringBuilder sb = new StringBuilder();
        for (String str : keys) {
            sb.append(str);
            sb.append(": ");
            sb.append(input.get(str));
            sb.append("\r\n");
        }
        String result = sb.append("\r\n").toString();
        m_2.e(result, "sb.toString()");
        return result;
    }

    public static final class Companion {
        public Companion(g_2 marker) {
            this();
        }

        public Companion() {
        }
    }
}
