// Stands in for the ad session of the ad-verification measurement SDK whose internals are copied into
// lifecycle/* and app/tasks/* (the SDK is not served). Only what those files call: the session's id,
// view and running state, and the two objects they push foreground, volume and events to.
package session;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdSession {
    public final String id;
    public View view;
    public boolean running;
    public final StateNotifier stateNotifier = new StateNotifier();
    public final EventHandler eventHandler = new EventHandler();

    public AdSession(String id, View view) {
        this.id = id;
        this.view = view;
    }

    public String getId() {
        return this.id;
    }

    public boolean isRunning() {
        return this.running;
    }

    public View getView() {
        return this.view;
    }

    public StateNotifier getStateNotifier() {
        return this.stateNotifier;
    }

    public EventHandler getEventHandler() {
        return this.eventHandler;
    }

    /** Keeps the last foreground state and volume pushed to the session. */
    public static class StateNotifier {
        public boolean foreground = true;
        public float volume;

        public void notifyForeground(boolean inForeground) {
            this.foreground = inForeground;
        }

        public void notifyVolume(float volume) {
            this.volume = volume;
        }
    }

    /** Keeps the events and updates reported to the session, in order. */
    public static class EventHandler {
        public final List<String> events = new ArrayList<>();
        public final List<String> updates = new ArrayList<>();

        public void handleEvent(String event, long timestamp) {
            this.events.add(event);
        }

        public void handleUpdate(String update, long timestamp) {
            this.updates.add(update);
        }
    }
}
