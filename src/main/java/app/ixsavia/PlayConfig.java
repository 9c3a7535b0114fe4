/*
 * Holds the settings for one play request: a fluent Builder collects a URL, start and end
 * positions, file name, user agent, cookie and header map, and build() copies them into a
 * PlayConfigImpl whose public fields callers read directly.
 */
package app.ixsavia;

import java.util.HashMap;

public class PlayConfig {

    /**
     * Each setter stores its value and returns the same builder so calls can be chained; unset
     * longs stay 0 and unset references stay null.
     */
    public static final class Builder {
        private String url;
        private long start;
        private long end;
        private String fileName;
        private String userAgent;
        private String cookie;
        private HashMap<String, String> headers;

        public PlayConfig build() {
            // Every call makes a new PlayConfigImpl, but the header map is shared by reference, so
            // later changes to that map show in every config built from it.
            return new PlayConfigImpl(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }
    }

    public static class PlayConfigImpl extends PlayConfig {
        public String url;
        public long start;
        public long end;
        public String fileName;
        public String userAgent;
        public String cookie;
        public HashMap<String, String> headers;

        public PlayConfigImpl(Builder builder) {
            this.url = builder.url;
            this.userAgent = builder.userAgent;
            this.cookie = builder.cookie;
            this.start = builder.start;
            this.end = builder.end;
            this.fileName = builder.fileName;
            this.headers = builder.headers;
        }
    }
}
