package com.dravovio.nw.okhttp;

import java.io.IOException;

import okhttp3.Headers;

/**
 * The server answered a legacy request with an error status.
 */
public class CustomRequestException extends IOException {
    public final Headers headers;
    public final int code;

    public CustomRequestException(Headers headers, int code, String message) {
        super("http " + code + " " + message);
        this.headers = headers;
        this.code = code;
    }
}
