/*
 * Receives the result of a breadcrumb handler registration, which may be null.
 */
package breadcrumbs;

import androidx.annotation.Nullable;

public interface BreadcrumbCallback {
  void onRegistrationResult(@Nullable ContentDataSource content);
}
