package breadcrumbs;

/**
 * The handle a breadcrumbs handler registration gives back; the app keeps it only to know the
 * registration worked.
 */
public interface ContentDataSource {
}
