/*
 * Empty final subclass of BaseMarker, adding no fields or methods.
 */
package md.data;

public final class DefaultMarker extends BaseMarker {
}
