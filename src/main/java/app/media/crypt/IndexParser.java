/*
 * Common contract for the concrete index handlers: build an EncryptIndex either from an
 * InputStream or from a SeekableSource.
 */
package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;
import io.DecryptHandler;
import io.SeekableSource;

import java.io.InputStream;

public interface IndexParser extends DecryptHandler {

    EncryptIndex parseStream(InputStream stream) throws Exception;

    EncryptIndex parseSource(SeekableSource source) throws Exception;
}
