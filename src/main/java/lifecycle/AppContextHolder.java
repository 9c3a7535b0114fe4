/*
 * Process-wide singleton that keeps a Context reachable from static code.
 */
package lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {
  @SuppressLint({"StaticFieldLeak"})
  public static AppContextHolder instance = new AppContextHolder();
  public Context context;

  public static AppContextHolder getInstance() {
    return instance;
  }

  public void setContext(Context context) {
    // Keeping only the application context stops the static instance from pinning an Activity;
    // null clears the stored value.
    this.context = context != null ? context.getApplicationContext() : null;
  }

  public Context getContext() {
    return this.context;
  }
}
