/*
 * Turns a failure code into an EncryptIndex instead of parsing: both parse methods ignore their
 * input and return buildIndex's result.
 */
package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.InputStream;

import io.SeekableSource;

/**
 * 针对异常情况生成{@link EncryptIndex}
 *
 */
public class ErrorIndexProvider extends IntParser implements IndexParser {

  public final int result;

  public ErrorIndexProvider(int result) {
    super();
    this.result = result;
  }

  @Override public EncryptIndex parseStream(InputStream inputStream) {
    return buildIndex();
  }

  @Override public EncryptIndex parseSource(SeekableSource source) throws Exception {
    return buildIndex();
  }

  public final EncryptIndex buildIndex() {
    EncryptIndex index = new EncryptIndex();
    // -1 marks a failed verification and -2 a version mismatch; any other value, zero included, is
    // stored as the error code.
    switch (result) {
      case -1:
        index.setVerifySuccess(false);
        break;

      case -2:
        index.setDecryptVersionFit(false);
        break;

      default:
        index.setErrorCode(result);
        break;
    }

    return index;
  }
}
