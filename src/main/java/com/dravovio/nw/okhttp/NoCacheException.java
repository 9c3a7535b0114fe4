package com.dravovio.nw.okhttp;

import java.io.IOException;

/**
 * A legacy request that may only be answered from the cache found nothing there.
 */
public class NoCacheException extends IOException {
    public NoCacheException(String message) {
        super(message);
    }
}
