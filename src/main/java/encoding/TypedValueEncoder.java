/*
 * Narrows ValueEncoder to encoders that write into an ObjectEncoderContext.
 */
package encoding;

public interface TypedValueEncoder<T> extends ValueEncoder<T, ObjectEncoderContext> {
}
