// A copy of Coil's ViewTargetRequestManager: it reaches Coil's internal request classes, as the original does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package viewrequest

import android.view.View
import androidx.annotation.MainThread
import coil.request.ImageResult
import coil.request.ViewTargetDisposable
import coil.request.ViewTargetRequestDelegate
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util3.ToastUtils.isMainThread

class ViewRequestManager(
    private val view: View
) : View.OnAttachStateChangeListener {
    private var request: ViewTargetDisposable? = null
    private var delegate: ViewTargetRequestDelegate? = null
    private var job: Job? = null

    // Set when the view attaches again and the delegate restarts; the next track call on the
    // main thread then reuses the current registry instead of creating a new one.
    private var attached = false

    @Synchronized
    fun track(request: Deferred<out ImageResult>): ViewTargetDisposable {
        val previous = this.request
        // Reuse happens only on the main thread, right after a reattach restarted the delegate.
        // The flag is consumed here, so every later track call builds a fresh registry.
        if (previous != null && isMainThread() && attached) {
            attached = false
            previous.job = request
            return previous
        }

        // Cancels the dispose job left by dispose(), so it cannot clear a delegate installed for
        // this new request.
        this.job?.cancel()
        this.job = null

        val new = ViewTargetDisposable(view, request)
        this.request = new
        return new
    }

    @Synchronized
    fun dispose() {
        job?.cancel()
        // The delegate is only touched on the main thread. With immediate, the swap runs inline
        // when dispose() is already on it.
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            replaceDelegate(null)
        }
        request = null
    }

    @MainThread
    fun replaceDelegate(delegate: ViewTargetRequestDelegate?) {
        this.delegate?.dispose()
        this.delegate = delegate
    }

    @MainThread
    override fun onViewAttachedToWindow(v: View) {
        // With no delegate there is nothing to restart, and attached stays false.
        val delegate = delegate ?: return
        attached = true
        delegate.restart()
    }

    @MainThread
    override fun onViewDetachedFromWindow(v: View) {
        delegate?.dispose()
    }
}
