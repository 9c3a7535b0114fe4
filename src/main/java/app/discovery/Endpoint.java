/*
 * Declares a minimal endpoint contract made of an id, a name and a reset operation.
 */
package app.discovery;

public interface Endpoint {
    String getId();

    String getName();

    void reset();
}
