/*
 * Declares encoding of an object either into a Writer or to a returned String.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

public interface ObjectEncoder {
  void encode(@NonNull Object object, @NonNull Writer writer) throws IOException;

  @NonNull String encodeToString(@NonNull Object object);
}
