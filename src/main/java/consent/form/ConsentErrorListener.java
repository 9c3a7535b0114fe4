/*
 * Declares a callback that receives a FormError when a consent operation fails.
 */
package consent.form;

public interface ConsentErrorListener {
  void onError(FormError formError);
}
