/*
 * Saves uncaught exceptions as log files in the crash directory, then hands each exception on to
 * the handler that was in place before, and later offers those logs to the user. install must run
 * first so the earlier handler is stored in defaultHandler. uncaughtException writes the log
 * through recordException and writeLogFile. showCrashTips lists the crash directory on the IO
 * dispatcher and shows a dialog on the main thread. Choosing send posts the first log's text to a
 * DingTalk bot in the background, puts it on the clipboard, copies every log into the cache
 * directory and then empties the crash directory.
 */
package com.dravovio.app.common

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.common.StorageDirs
import app.common2.ToastUtils
import network.NetworkManager
import app.config2.AppSettings
import app.fileutil.FileCleanup
import app.util.PLog
import app.util.ProcessUtils
import app.util3.DateUtils
import app.file.LocalFileApi
import arrayutil.firstFile
import arrayutil.latestFile
import com.dravovio.app.FileUpApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object LocalCrashCatchHandler : Thread.UncaughtExceptionHandler {
    /**
     * Holds the handler found at install time; it stays null until install runs, and then
     * uncaughtException only records and logs.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    private fun copyLogsToClipboard(files: Array<File>, activity: Activity) {
        // Only the text of the file picked by firstFile reaches the clipboard; the crash directory
        // is cleared after all files are copied to cache, so clearing has to stay last or the
        // copies lose their source.
        val file = files.firstFile()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("crash data", file.readText())
        clipboard.setPrimaryClip(clip)
        copyFilesToCache(files,activity)
        FileCleanup.clear(StorageDirs.instance.getCrashDir(activity))
    }
    private fun copyFilesToCache(files:Array<File>,activity:Activity){
        val targetDir = activity.cacheDir
        try {
            files.forEach { file ->
                val targetFile = File(targetDir, file.name)
                // runBlocking makes each copy finish before the next file starts and before the
                // caller clears the crash directory; the copy result is ignored.
                runBlocking { LocalFileApi.copyFileToDir(file.path, targetFile.parent ?: targetDir.path, targetFile.name) }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Returns false for null without writing anything; uncaughtException ignores the result.
     */
    private fun recordException(e: Throwable?): Boolean {
        if (e == null) {
            return false
        }
        writeLogFile(e, "CRASH")
        return true
    }

    private fun writeLogFile(e: Throwable, infoType: String) {
        val sb = StringBuffer()
        sb.append("Acme exception:\n")
            .append("[DateTime: " + DateUtils.getCurrentDateTime() + "]\n")
            .append(
                "[DeviceInfo: ]\n"
            )
            .append(NetworkManager.getConfigParams().toString() + "\n")
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)
        var err = e.cause
        // 迭代循环异常及其原因输出完整的堆栈跟踪
        while (null != err) {
            err.printStackTrace(printWriter)
            err = err.cause
            printWriter.write("\n----------\n")
        }
        printWriter.close()
        val errorContent = writer.toString()
        sb.append("[" + infoType + " info: ]\n").append(errorContent)
        // The name starts with infoType and a dash, as in CRASH-<millis>.log, which showCrashTips
        // splits on "-" to get the dialog's type; the application context is used so no activity
        // is needed.
        val file = File(StorageDirs.instance.getCrashDir(FileUpApplication.getApplication()),  "$infoType-${System.currentTimeMillis()}.log")
        file.writeText(sb.toString())
    }

    private fun sendToDingTalk(files: Array<File>, activity: Activity) {
        val dingTalkBot = "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN"

        // JSONObject.quote escapes the log text and wraps it in quotes so it can be used as a JSON
        // string value.
        val jsonPayload = """{"msgtype": "text", "text": {"content": ${JSONObject.quote(files.firstFile().readText())}}}"""

        val client = OkHttpClient.Builder().build()

        val request = Request.Builder()
            .url(dingTalkBot)
            .header("Content-Type", "application/json")
            .post(jsonPayload.toRequestBody())
            .build()

        // 异步执行网络请求
        val call = client.newCall(request)

        // The blocking execute runs on the IO dispatcher, and a toast shows the response body, the
        // HTTP code or the exception message.
        GlobalScope.launch(Dispatchers.IO) {
            // 在异步任务中执行网络请求
            try {
                val response = call.execute()
                if (response.isSuccessful) {
                    // 处理响应
                    val responseData = response.body?.string() ?: ""
                    ToastUtils.showToast(responseData, 0)
                } else {
                    ToastUtils.showToast("Send failed! ${response.code}", 0)
                }
            } catch (e: Exception) {
                ToastUtils.showToast("Send failed! ${e.message}", 0)
            }
        }
        // Runs at once without waiting for the send; the payload text was already read, so
        // clearing the crash directory does not change it.
        copyLogsToClipboard(files,activity)
    }
     fun showCrashTips(context: Activity,showNo: Boolean = false) {
        // Returns unless debug mode is on or showNo is set; showNo also turns on the toast for an
        // empty directory.
        if(!AppSettings.isDebugMode() && !showNo){
            return
        }
        GlobalScope.launch(Dispatchers.IO){
            val crashFiles = StorageDirs.instance.getCrashDir(context).listFiles()
            if (crashFiles.isNullOrEmpty()) {
                if (showNo) {
                    ToastUtils.showToast("Not crash or ANR log found!!!", 0)
                }
                return@launch
            }
            // For a latest file named CRASH-<millis>.log the text before the first dash gives
            // "CRASH", and "CRASH" is also the fallback when there is no latest file.
            val type = crashFiles.latestFile()?.name?.split("-")?.get(0) ?: "CRASH"
            // The dialog is built and shown on the main thread.
            withContext(Dispatchers.Main){
                AlertDialog.Builder(context)
                    .setTitle("$type Tips")
                    .setMessage("Discover the $type log, which you can copy and send to the developer!\n ")
                    .setPositiveButton("SendToDingTalk") { _, _ ->
                        sendToDingTalk(crashFiles, context)
                    }
                    .setNegativeButton("cancel") { _, _ ->
                    }
                    .show()
            }
        }
         // Logs as soon as the coroutine is launched, before the directory has been read.
         PLog.verbose("DebugCrashCatchHandler", "DebugCrashCatchHandler showTips")
    }
    /**
     * 使用 LocalCrashCatchHandler 接管默认异常处理器
     */
    fun install() {
        // Stores the current handler before replacing it so the exception can still be passed to
        // it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        PLog.verbose("DebugCrashCatchHandler", "DebugCrashCatchHandler start")
    }

    /**
     * UncaughtException 处理类
     *
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        //保存异常到文件
        recordException( e)
        PLog.e("UncaughtException", "UncaughtException:${e.message} error=${ProcessUtils.getStackTraceString(e)}")
        // Passes the exception on only after the log file has been written.
        defaultHandler?.uncaughtException(t, e)
    }


}
