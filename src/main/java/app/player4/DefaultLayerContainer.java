package app.player4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.player.ad.LayerContainer;
import app.player.ad.PriorityLayer;

/**
 * Cover container of SuperContainer: each layer's view fills it, stacked by priority (a higher
 * priority draws above a lower one; equal priorities keep the order of adding).
 */
public class DefaultLayerContainer implements LayerContainer {
    private final FrameLayout container;
    private final List<PriorityLayer> layers = new ArrayList<>();

    public DefaultLayerContainer(Context context) {
        container = new FrameLayout(context);
    }

    @Override
    public void addLayer(PriorityLayer layer) {
        if (layer == null || layers.contains(layer)) return;
        int index = 0;
        while (index < layers.size() && layers.get(index).getPriority() <= layer.getPriority()) index++;
        layers.add(index, layer);
        View view = layer.getView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            // Views are added in the same order as the layers, so the child index is the layer index
            // among those with a view.
            int childIndex = 0;
            for (int i = 0; i < index; i++) if (layers.get(i).getView() != null) childIndex++;
            container.addView(view, childIndex, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override
    public void removeLayer(PriorityLayer layer) {
        if (layers.remove(layer) && layer.getView() != null) {
            container.removeView(layer.getView());
        }
    }

    @Override
    public void clear() {
        layers.clear();
        container.removeAllViews();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }
}
