package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Appends bare values with no field name; addString accepts null.
 */
public interface ValueEncoderContext {

  /** Appends a {@link String} value. */
  @NonNull
  ValueEncoderContext addString(@Nullable String value) throws IOException;

  /**
   * Appends a boolean value.
   */
  @NonNull
  ValueEncoderContext addBoolean(boolean value) throws IOException;

}
