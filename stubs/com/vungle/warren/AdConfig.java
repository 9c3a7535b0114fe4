// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.AdConfig.
package com.vungle.warren;

public class AdConfig {
    private AdSize adSize;

    public void setAdOrientation(int orientation) {
    }

    public void setMuted(boolean muted) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public enum AdSize {
        BANNER(320, 50), BANNER_SHORT(300, 50), BANNER_LEADERBOARD(728, 90), VUNGLE_MREC(300, 250);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
