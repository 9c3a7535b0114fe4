package render;

/**
 * What a RendererSurfaceView draws with. The view only holds it (setRenderer/getRenderer) and
 * checks that one is set before each frame; it calls no member of it.
 */
public interface Renderer {
}
