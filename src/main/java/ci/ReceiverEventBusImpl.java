package ci;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default receiver group. Receivers keep the order they were added in until {@link #sort}.
 */
public final class ReceiverEventBusImpl implements ReceiverEventBus {

    private final Map<String, EventDispatcher> receivers = new LinkedHashMap<>();
    private final List<EventDispatcher> ordered = new CopyOnWriteArrayList<>();
    private final List<GroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private final GroupValues groupValue = new GroupValues();

    @Override
    public void addReceiver(EventDispatcher receiver) {
        addReceiver(receiver.getTag(), receiver);
    }

    @Override
    public void addReceiver(String key, EventDispatcher receiver) {
        if (receivers.containsKey(key)) {
            removeReceiver(key);
        }
        receiver.bindGroup(this);
        receivers.put(key, receiver);
        ordered.add(receiver);
        receiver.onReceiverBind();
        for (GroupListener listener : groupListeners) {
            listener.onReceiverAdded(key, receiver);
        }
    }

    @Override
    public void removeReceiver(String key) {
        EventDispatcher receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        ordered.remove(receiver);
        for (GroupListener listener : groupListeners) {
            listener.onReceiverRemoved(key, receiver);
        }
        receiver.onReceiverUnBind();
    }

    @Override
    public EventDispatcher getReceiver(String key) {
        return receivers.get(key);
    }

    @Override
    public void forEach(ReceiverFilter filter, ValueListener2 visitor) {
        // The list is copied on write, so a visitor may remove receivers while visiting.
        for (EventDispatcher receiver : ordered) {
            if (filter == null || filter.filter(receiver)) {
                visitor.visit(receiver);
            }
        }
    }

    @Override
    public void sort(Comparator<EventDispatcher> comparator) {
        List<EventDispatcher> copy = new ArrayList<>(ordered);
        Collections.sort(copy, comparator);
        ordered.clear();
        ordered.addAll(copy);
    }

    @Override
    public void clearReceivers() {
        for (String key : new ArrayList<>(receivers.keySet())) {
            removeReceiver(key);
        }
    }

    @Override
    public GroupValues getGroupValue() {
        return groupValue;
    }

    @Override
    public void addGroupListener(GroupListener groupListener) {
        if (!groupListeners.contains(groupListener)) {
            groupListeners.add(groupListener);
        }
    }

    @Override
    public void removeGroupListener(GroupListener groupListener) {
        groupListeners.remove(groupListener);
    }
}
