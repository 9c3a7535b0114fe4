/*
 * Runs the Google Play in-app update flow for one activity. init stores the activity, creates the
 * manager and registers the install listener; every other call needs it first, or the lateinit
 * fields throw. checkForUpdate fetches update info once, since blockCheck stays set. It then
 * starts a flow with the configured type, restarts a download that is already finished as
 * IMMEDIATE, or only logs. Flow outcomes come back through onActivityResult and become
 * "update_guide" events. A finished download is sent to Flutter as "app_update_downloaded", and
 * completeUpdate then installs it.
 */
package app.update

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import analytics.EventTracker
import app.channel.bridge.EventBusPlugin
import app.common.MmkvStore
import app.config2.AppSettings
import fileup.pigeon.EventChannels
import app.util.PLog
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The object keeps the Activity passed to init in a static field until init replaces it.
 */
@SuppressLint("StaticFieldLeak")
object InAppUpdate {
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var activity: Activity

    /**
     * Limits how often the flow is shown. The count from settings is the limit, and 0 means no
     * limit. The stored counter grows before each attempt, failed ones included. With a limit of
     * 2, counters 0 and 1 both show the flow and store 1 and 2; at 2, the test 2 > 2 fails, so
     * there are no more prompts.
     */
    private fun requestUpdate(info: AppUpdateInfo) {
        val targetVersionCode = AppSettings.INSTANCE.getUpdateRequestCount()
        var popCount = MmkvStore.instance.getInt("update_pop_count_1.27.02", 0)
        PLog.error("in_app_update", "requestUpdate: $targetVersionCode + $popCount")
        if (targetVersionCode == 0 || targetVersionCode > popCount) {
            ++popCount
            MmkvStore.instance.putInt("update_pop_count_1.27.02", popCount)
                info.runCatching {
                    // The setting's value is passed straight through as the AppUpdateType for the
                    // flow.
                    val updateType = AppSettings.INSTANCE.isInAppUpdateEnabled()
                    // Exceptions from starting the flow are logged and not rethrown.
                    appUpdateManager.startUpdateFlowForResult(this, updateType, activity, 100086)
                }.onFailure {
                    PLog.error("in_app_update", "requestUpdate $it")
                }
            }
    }

    private fun handleUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        // Availability is tested first, so the DOWNLOADED branch runs only when no update of the
        // allowed type is offered.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppSettings.INSTANCE.isInAppUpdateEnabled())
        ) {
            PLog.error("in_app_update", "checkAvailableUpdateInfo GlobalConfig type  ${AppSettings.INSTANCE.isInAppUpdateEnabled()}")
            PLog.error("in_app_update", "checkAvailableUpdateInfo FLEXIBLE ${appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)}")
            PLog.error("in_app_update", "checkAvailableUpdateInfo IMMEDIATE ${appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)}")
            requestUpdate(appUpdateInfo)

            // The impression event is recorded even when the count limit in requestUpdate has
            // stopped the prompt.
            EventTracker
                .event("update_guide")
                .putAll(mapOf("act" to "imp", "type" to "${AppSettings.INSTANCE.isInAppUpdateEnabled()}"))
                .apply()
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            PLog.error("in_app_update", "checkAvailableUpdateInfo resume by InstallStatus.DOWNLOADED")

            EventTracker
                .event("update_guide")
                .putAll(mapOf("act" to "inst_on_launch", "type" to "${AppSettings.INSTANCE.isInAppUpdateEnabled()}"))
                .apply()
            // This restart always uses IMMEDIATE, whatever type is configured, and it skips the
            // pop-count limit.
            appUpdateInfo.runCatching {
                appUpdateManager.startUpdateFlowForResult(this, AppUpdateType.IMMEDIATE, activity, 100086)
            }.onFailure {
                PLog.error("in_app_update", "checkAvailableUpdateInfo downloaded $it")
            }
        } else {
            PLog.error("in_app_update", "checkAvailableUpdateInfo ${appUpdateInfo.updateAvailability()}")
        }
    }

    private fun resumeInProgressUpdate(appUpdateInfo: AppUpdateInfo) {
        // The flow resumes only when an update started by the app is in progress, the configured
        // type is allowed, and that type is IMMEDIATE.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            && appUpdateInfo.isUpdateTypeAllowed(AppSettings.INSTANCE.isInAppUpdateEnabled())
            && AppSettings.INSTANCE.isInAppUpdateEnabled() == AppUpdateType.IMMEDIATE
        ) {
            PLog.error("in_app_update", "checkAvailableUpdateInfo checkResumeState DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
            appUpdateInfo.runCatching {
                appUpdateManager.startUpdateFlowForResult(this, AppUpdateType.IMMEDIATE, activity, 100086)
            }.onFailure {
                PLog.error("in_app_update", "checkResumeState $it")
            }
        }
    }

    /**
     * Runs on each install state change; states other than DOWNLOADED are ignored.
     */
    private fun onInstallStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            PLog.error("in_app_update", "checkAvailableUpdateInfo InstallStatus.DOWNLOADED")
            showCompleteUpdateSnackBar()
        }
    }

    @Volatile private var blockCheck = false
    /**
     * Together with the synchronized lock, the flag lets only the first caller query Play. Later
     * calls only log and return.
     */
    @Synchronized fun checkForUpdate() {
        if (blockCheck) {
            PLog.error("in_app_update", "checkAvailableUpdateInfo : blockCheck = true")
            return
        }
        PLog.error("in_app_update", "checkAvailableUpdateInfo")
        blockCheck = true
        // Only a success listener is added, so a failed info request produces no callback.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(::handleUpdateInfo)
    }

    fun checkInProgressUpdate() {
        // Unlike checkForUpdate, this has no guard, so each call queries Play again.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(::resumeInProgressUpdate)
    }

    fun completeUpdate() {
        PLog.error("in_app_update", "checkAvailableUpdateInfo completeUpdate")
        // Play Core installs the downloaded flexible update and restarts the app.
        appUpdateManager.completeUpdate()
    }

    fun init(activity: Activity) {
        this.activity = activity
        // Calling init again swaps in a new activity and manager and registers the listener on the
        // new manager. The earlier manager keeps its listener.
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager.registerListener(::onInstallStateUpdate)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes, and result codes other than the three below, are
        // ignored.
        if (requestCode == 100086) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    EventTracker
                        .event("update_guide")
                        .putAll(mapOf("act" to "update", "type" to "${AppSettings.INSTANCE.isInAppUpdateEnabled()}"))
                        .apply()
                    PLog.error("in_app_update", "checkAvailableUpdateInfo onResult OK")
                }
                Activity.RESULT_CANCELED -> {
                    EventTracker
                        .event("update_guide")
                        .putAll(mapOf("act" to "cancel", "type" to "${AppSettings.INSTANCE.isInAppUpdateEnabled()}"))
                        .apply()
                    PLog.error("in_app_update", "checkAvailableUpdateInfo onResult CANCELED")
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    EventTracker
                        .event("update_guide")
                        .putAll(mapOf("act" to "fail", "type" to "${AppSettings.INSTANCE.isInAppUpdateEnabled()}"))
                        .apply()
                    PLog.error("in_app_update", "checkAvailableUpdateInfo Update flow failed! Result code: $resultCode")
                }
            }
        }
    }

    fun showCompleteUpdateSnackBar() {
        // The coroutine starts on IO and switches straight to Main, so the event is sent later on
        // the main thread.
        MainScope().launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                PLog.error("in_app_update", "checkAvailableUpdateInfo APP_UPDATE_DOWNLOADED")
                val pluginEvent = EventChannels.PluginEvent.EventMessageBuilder().setEventKey("app_update_downloaded").build()
                EventBusPlugin.companion.dispatchEvent(pluginEvent)
            }
        }
    }
}
