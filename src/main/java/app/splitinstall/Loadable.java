/*
 * Lifecycle of a cached loading job: start, query, then release.
 */
package app.splitinstall;

public interface Loadable {
    void load();

    boolean isLoading();

    void release();
}
