/*
 * Maps a file extension, ignoring case, to a new parser instance: smi and sami, srt, ssa and ass,
 * sub, and sbv each have a parser. Any other extension, including null, empty or one containing
 * xml, yields null.
 */
package app.subtitle2;

import srt.SrtParser;

import app.subtitle5.MicroDvdParser;

import ssa.SsaParser;

import subtitle.SmiSubtitleParser;

public class SubtitleParserFactory {
    public SubtitleParser getParser(String ext) {
        if (ext == null || ext.isEmpty()) {
            return null;
        }

        if ("smi".equalsIgnoreCase(ext) || "sami".equalsIgnoreCase(ext)) {
            return new SmiSubtitleParser();
        } else if ("srt".equalsIgnoreCase(ext)) {
            return new SrtParser();
        } else if ("ssa".equalsIgnoreCase(ext) || "ass".equalsIgnoreCase(ext)) {
            return new SsaParser();
        } else if ("sub".equalsIgnoreCase(ext)) {
            return new MicroDvdParser();
        } else if ("sbv".equalsIgnoreCase(ext)) {
            // sbv uses a different SrtParser class from the one in the srt branch.
            return new subtitle.srt.SrtParser();
        } else if (ext.toLowerCase().contains("xml")) {
            return null;
        }
        return null;
    }
}
