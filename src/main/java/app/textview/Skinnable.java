package app.textview;

/**
 * A view that re-reads its skinned colours and drawables when the skin changes.
 */
public interface Skinnable {

    void applySkin();
}
