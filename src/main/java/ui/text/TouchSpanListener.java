package ui.text;

/**
 * Single-method callback that receives whether a touch span was hit.
 */
public interface TouchSpanListener {
    void setTouchSpanHit(boolean isTouchSpanHit);
}
