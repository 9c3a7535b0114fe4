package com.dravovio.dl.exception;

import java.io.IOException;

/**
 * Thrown by a download thread when Wi-Fi only is on and the device left Wi-Fi.
 */
public class DownloadWifiOnlyException extends IOException {

    public DownloadWifiOnlyException(String message) {
        super(message);
    }
}
