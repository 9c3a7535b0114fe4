/*
 * Holds an immutable error code and message for consent form failures.
 */
package consent.form;

public class FormError {
  public FormError(final int code, final String message) {
    this.code = code;
    this.message = message;
  }

  public final int code;

  public final String message;
}
