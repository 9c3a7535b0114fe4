/*
 * Holds a process-wide singleton that supplies a default TrackOption and an empty
 * ReferrerFallback.
 */
package install;

import track.ReferrerFallback;
import track.TrackOption;
import util.StringDecoder;
import util.StringEncoder;

/**
 * 提供默认的 Parser
 */
public class ReferrerRegistry {

    public static volatile ReferrerRegistry instance;

    /**
     * Double-checked locking; the volatile field makes the instance fully visible to other threads
     * once it is set.
     */
    public static ReferrerRegistry getInstance() {
        if (instance == null) {
            synchronized (ReferrerRegistry.class) {
                if (instance == null) {
                    instance = new ReferrerRegistry();
                }
            }
        }
        return instance;
    }

    public TrackOption parser = new TrackOption() {
        @Override
        public String getLabel(String input) {
            // The input is run through StringEncoder.encode and then StringDecoder.decode, and the
            // decoded string is returned.
            String xEncoder = StringEncoder.encode(input);
            String xDecoder = StringDecoder.decode(xEncoder);
            return xDecoder;
        }

        @Override
        public String getValue() {
            return "ATV";
        }
    };

    public ReferrerFallback fallback = new ReferrerFallback() {
    };

    public TrackOption getParser() {
        return parser;
    }

}
