/*
 * Declares a generic encoder that writes one value into a given context type.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<TValue, TContext> {
  void encode(@NonNull TValue value, @NonNull TContext ctx) throws IOException;
}
