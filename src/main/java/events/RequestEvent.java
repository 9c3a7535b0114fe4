package events;

/**
 * A listener an ApiConfig takes for its requests (ApiConfig.addListener); nothing in the app
 * implements or calls it beyond that.
 */
public interface RequestEvent {
}
