package io;

/**
 * What DecryptDispatcher detects for an encrypted file: the IndexParser of its layout, or a
 * handler for an unknown one.
 */
public interface DecryptHandler {
}
