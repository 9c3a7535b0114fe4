package viewevent

import com.lib.mvvm.vm.BaseViewModel

/**
 * Hands one named view event on to its view model (BaseViewModel.onViewEvent).
 */
class ViewEventForwarder(val event: String, private val target: FileDataSource) {
    fun forward(value: Any) {
        (target as? BaseViewModel)?.onViewEvent(event, value)
    }
}
