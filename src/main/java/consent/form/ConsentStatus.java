/*
 * Declares accessors for a consent status code and an availability flag.
 */
package consent.form;

public class ConsentStatus {
  public int getCode() {
    throw null;
  }

  public boolean isAvailable() {
    throw null;
  }
}
