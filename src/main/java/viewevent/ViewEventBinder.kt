package viewevent

/**
 * Hooks a view up so that its events reach a forwarder, e.g. a click listener that forwards the
 * bound data.
 */
fun interface ViewEventBinder<T> {
    fun bind(data: T, forwarder: ViewEventForwarder)
}
