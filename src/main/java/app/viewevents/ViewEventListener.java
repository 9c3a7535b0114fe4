/*
 * Callback that receives a target of type T along with the dispatched ViewEvent.
 */
package app.viewevents;

public interface ViewEventListener<T> {
    void dispatch(T target, ViewEvent event);
}
