/*
 * Declares a callback for a consent form load failure, given its FormError.
 */
package consent.form;

public interface ConsentFormFailureListener {
  void onConsentFormLoadFailure(FormError formError);
}
