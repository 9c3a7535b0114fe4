package policy;

/** How often routes and discovery records are refreshed. */
public interface RefreshPolicy {
    int getIntervalMillis();
}
