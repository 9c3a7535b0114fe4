package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Each add method returns a context so calls can be chained. Each may throw IOException from the
 * output being written.
 */
public interface ObjectEncoderContext {
  /**
   * Appends an object property to the current state.
   *
   * <p>The name of the field will be taken from the {@link FieldDescriptor}.
   */
  @NonNull
  ObjectEncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value)
      throws IOException;

  /**
   * Appends a {@code long} property to the current state.
   */
  @NonNull
  ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;

  /**
   * Appends an {@code int} property to the current state.
   */
  @NonNull
  ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

  /**
   * Appends a {@code boolean} property to the current state.
   */
  @NonNull
  ObjectEncoderContext addBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;
}
