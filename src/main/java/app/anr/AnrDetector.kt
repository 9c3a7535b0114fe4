/*
 * Polls the activity manager on one background thread and, when this app's own uid is listed as
 * not responding, saves the main thread's stack trace as instrument data. startWatchdog schedules
 * checkAnrState every 500 ms. checkAnrState fetches the ActivityManager from the SDK application
 * context and passes it to checkProcessErrors. The last saved trace is kept in lastReportedState
 * so an unchanged trace is not saved twice. Each entry point first asks CrashShieldHandler whether
 * this object is marked as crashing, and hands it any throwable it catches.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Periodically checks whether this process is not responding and records the main thread's stack trace. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrDetector {
    private const val ANR_CHECKER_MS: Long = 500
    /**
     * Compared with each error entry's uid, so entries for other processes are skipped.
     */
    val myUid: Int = Process.myUid()
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the trace of the last saved report and changes only when a report is saved.
     */
    private var lastReportedState: String? = ""

    private val checkRunnable = Runnable {
        checkAnrState()
    }

    @JvmStatic
    fun checkAnrState() {
        if (!CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            try {
                val context = FacebookSdk.getApplicationContext()
                checkProcessErrors(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            } catch (e: Exception) {
                // Ignored; the next scheduled check runs again.
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, AnrDetector::class.java)
            }
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun startWatchdog() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // With zero initial delay the first check runs at once. Calling startWatchdog again
            // schedules a second, independent repetition on the same thread.
            executor.scheduleAtFixedRate(
                checkRunnable, /* initialDelay= */
                0,
                ANR_CHECKER_MS,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AnrDetector::class.java)
        }
    }

    /*
     * Reports the main thread's stack trace when this process is listed as not responding.
     */
    @JvmStatic
    @VisibleForTesting
    fun checkProcessErrors(am: ActivityManager?) {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            if (am == null) {
                return
            }
            // A null list means no process is in an error state, so nothing is reported.
            val processes = am.processesInErrorState ?: return
            for (process in processes) {
                if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING ||
                    process.uid != myUid
                ) {
                    continue
                }
                val mainThread = Looper.getMainLooper().thread
                val currentTrace = InstrumentUtility.getStackTrace(mainThread)
                // A report is saved only when the trace differs from the last saved one and
                // InstrumentUtility judges the main thread SDK-related. Otherwise
                // lastReportedState keeps its old value.
                if (currentTrace != lastReportedState) {
                    if (InstrumentUtility.isSDKRelatedThread(mainThread)) {
                        // If the state of the stacktrace is the same that the previous ANR, skip
                        lastReportedState = currentTrace
                        // The process's short message and the captured trace are built into one
                        // record and saved.
                        InstrumentData.Builder.build(
                            process.shortMsg,
                            currentTrace
                        ).save()
                    }
                }
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AnrDetector::class.java)
        }
    }
}
