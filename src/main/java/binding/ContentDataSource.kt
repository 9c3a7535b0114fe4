package binding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * A value a view model binds under a key: a MutableLiveData holding it, made with the lifecycle
 * owner of the view that observes it (null: observed without one).
 */
open class ContentDataSource<T>(val lifecycleOwner: LifecycleOwner?, value: T?) : MutableLiveData<T>() {
    init {
        if (value != null) setValue(value)
    }
}
