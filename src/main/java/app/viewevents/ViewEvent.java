package app.viewevents;

import util.collection.m_2;

public final class ViewEvent {

    public final OnViewEventListener listener;

    public final String event;

    public ViewEvent(String event, OnViewEventListener listener) {
        // Both arguments go through m_2.g with their field names before either is assigned.
        m_2.g(event, "mEvent");
        m_2.g(listener, "mViewEventListener");
        this.event = event;
        this.listener = listener;
    }
}
