package com.dravovio.dl.http.protocol.parser;

/**
 * Thrown when a text to parse (e.g. an HTTP status line) does not have the expected form.
 */
public class MalformedInputException extends RuntimeException {
    public MalformedInputException(String message) {
        super(message);
    }
}
