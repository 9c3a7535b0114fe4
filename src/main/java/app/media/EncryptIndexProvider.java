/*
 * Declares one method through which an implementation hands out its EncryptIndex.
 */
package app.media;

import com.dravovio.library.encrypt.EncryptIndex;

public interface EncryptIndexProvider {

    EncryptIndex getEncryptIndex();
}
