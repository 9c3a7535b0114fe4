/*
 * Declares a holder that adds, removes and clears priority layers inside a ViewGroup.
 */
package app.player.ad;

import android.view.ViewGroup;

public interface LayerContainer {
    void addLayer(final PriorityLayer layer);

    void removeLayer(final PriorityLayer layer);

    void clear();

    ViewGroup getContainer();
}
