/*
 * Orders event dispatchers by ascending priority, taking 0 for any that are not BaseAdLayer, so
 * those tie with default-priority layers.
 */
package app.player.ad;

import ci.EventDispatcher;

import java.util.Comparator;

public final class LayerPriorityComparator implements Comparator<EventDispatcher> {

    @Override
    public int compare(EventDispatcher left, EventDispatcher right) {
        int leftPriority = left instanceof BaseAdLayer ? ((BaseAdLayer) left).getPriority() : 0;
        int rightPriority = right instanceof BaseAdLayer ? ((BaseAdLayer) right).getPriority(): 0;
        return leftPriority < rightPriority ? -1 : leftPriority == rightPriority ? 0 : 1;
    }
}
