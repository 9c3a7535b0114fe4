/*
 * Callback contract for drawing a named element at a given frame.
 */
package app.render;

public interface FrameDrawListener {

    void drawFrame(
            String name,
            int frame,
            int startFrame,
            int fraction,
            int mode);
}
