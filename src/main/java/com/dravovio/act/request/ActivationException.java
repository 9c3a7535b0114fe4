package com.dravovio.act.request;

/**
 * An activation request the server answered with a failure status.
 */
public class ActivationException extends Exception {
    public final int code;

    public ActivationException(int code, String message) {
        super(message);
        this.code = code;
    }
}
