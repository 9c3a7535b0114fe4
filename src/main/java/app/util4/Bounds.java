/*
 * Immutable rectangle edges stored as doubles; only bottom and right have getters, and the other
 * edges are read through the public fields.
 */
package app.util4;

public final class Bounds {
  public final double left;
  public final double top;
  public final double right;
  public final double bottom;

  public Bounds(double left, double top, double right, double bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final double getBottom() {
    return bottom;
  }

  public final double getRight() {
    return right;
  }
}
