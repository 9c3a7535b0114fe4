package androidx.lifecycle

/**
 * The LiveData a view model fires one kind of event through (BaseViewModel.fireEvent); every
 * handler bound to the event observes it.
 */
class BindingLiveData<T> : MutableLiveData<T>()
