/*
 * Maps an audio MIME type to a short codec label: audio/eac3 and audio/eac3-joc both give EAC3,
 * audio/true-hd gives TRUEHD, and any other type gives an empty string.
 */
package app.ixsavia;

import media.player2.PlayerFlags;

public class AudioCodecNames extends PlayerFlags {
    public static String codecName(String mimetype) {
        String result = "";
        switch (mimetype) {
            case "audio/eac3":
                result = "EAC3";
                break;
            case "audio/eac3-joc":
                result = "EAC3";
                break;
            case "audio/true-hd":
                result = "TRUEHD";
                break;
            default:
                break;
        }
        return result;
    }
}
