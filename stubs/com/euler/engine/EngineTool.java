// Stand-in for the euler engine's native EngineTool (the JNI library is not in the tree). It parses
// nothing and decrypts nothing: every call reports the v4 layout as unsupported with an IOException,
// which the callers already treat as "no index" / a failed read.
package com.euler.engine;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.IOException;

public final class EngineTool {
    private EngineTool() {
    }

    public static void pauseJni(byte[] header, EncryptIndex index) throws IOException {
        throw new IOException("encrypt layout v4 unsupported: native engine not available");
    }

    public static void videoDataJni(byte[] data, int offset, int length, byte type, byte key) throws IOException {
        throw new IOException("encrypt layout v4 unsupported: native engine not available");
    }
}
