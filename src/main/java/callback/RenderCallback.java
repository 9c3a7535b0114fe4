package callback;

import java.util.List;

import image.ImageOutput;

/**
 * What a render manager takes from the player: the renderers it attaches (none by default) and
 * the overlay images to show.
 */
public interface RenderCallback {

    default void attachRenderers(List renderers) {
    }

    void onOverlay(ImageOutput.ImageBuffer buffer);
}
