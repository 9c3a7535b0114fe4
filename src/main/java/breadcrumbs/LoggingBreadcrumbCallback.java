/*
 * Logs a fixed registration-failure breadcrumb on every result and ignores the content argument,
 * even when it is non-null.
 */
package breadcrumbs;

import androidx.annotation.Nullable;

import logging.crash.Logger2;

public class LoggingBreadcrumbCallback implements BreadcrumbCallback {
  
  @Override
  public void onRegistrationResult(@Nullable ContentDataSource content) {
    Logger2.logBreadcrumb("Could not register handler for breadcrumbs events.");
  }
}
