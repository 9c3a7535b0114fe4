package ci;

import java.util.Comparator;

/**
 * The receiver group of a player session: receivers by key, in order, plus the group's shared
 * values.
 */
public interface ReceiverEventBus {

    /**
     * Adds the receiver under its own tag.
     */
    void addReceiver(EventDispatcher receiver);

    /**
     * Adds the receiver under the key; a receiver already under that key is removed first.
     */
    void addReceiver(String key, EventDispatcher receiver);

    void removeReceiver(String key);

    EventDispatcher getReceiver(String key);

    /**
     * Visits the receivers in order; with a filter only those it accepts.
     */
    void forEach(ReceiverFilter filter, ValueListener2 visitor);

    void sort(Comparator<EventDispatcher> comparator);

    void clearReceivers();

    GroupValues getGroupValue();

    void addGroupListener(GroupListener groupListener);

    void removeGroupListener(GroupListener groupListener);

    /**
     * Told each time a receiver joins or leaves the group.
     */
    interface GroupListener {

        void onReceiverAdded(String key, EventDispatcher receiver);

        void onReceiverRemoved(String key, EventDispatcher receiver);
    }

    /**
     * Listens to the group values whose keys {@link #filterKeys()} names.
     */
    interface ValueListener {

        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /**
     * Visitor of {@link #forEach}.
     */
    interface ValueListener2 {

        void visit(EventDispatcher receiver);
    }

    interface ReceiverFilter {

        boolean filter(EventDispatcher receiver);
    }
}
