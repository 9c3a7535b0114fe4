/*
 * Declares a callback that receives the consent form once it has loaded.
 */
package consent.form;

public interface ConsentFormSuccessListener {
  void onConsentFormLoadSuccess(ConsentForm consentForm);
}
