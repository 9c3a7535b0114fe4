package threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

private val background = Executors.newSingleThreadExecutor { r -> Thread(r, "config_background") }
private val mainHandler = Handler(Looper.getMainLooper())

/** Runs the block on the config background thread. */
fun runInBackground(block: () -> Unit) {
    background.execute { block() }
}

/** Runs the block on the main thread: at once when already there, else posted. */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
}
