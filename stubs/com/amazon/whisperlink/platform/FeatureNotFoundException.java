// Stand-in for FeatureNotFoundException of Amazon's WhisperLink SDK (not served).
package com.amazon.whisperlink.platform;

public class FeatureNotFoundException extends RuntimeException {
    public FeatureNotFoundException() {
    }
}
