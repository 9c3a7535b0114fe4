/*
 * Empty base class with no state or behaviour; DefaultMarker extends it.
 */
package md.data;

public class BaseMarker {
}
