package com.dravovio.recg

import app.config3.ConfigRequest
import app.config3.RemoteConfig
import app.config3.ConfigFilesKt.readText
import app.config3.ConfigFilesKt.writeText
import app.config4.Config
import app.config4.ConfigFetchListener
import app.config4.FunctionUpdateListener
import app.util.PLog
import com.dravovio.recg.publish.ConfigSetting
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import http.HttpCallRequest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import remoteconfig.RemoteConfigManager

/**
 * The remote-config engine behind ConfigManager. It holds the sections the server sent, each as
 * {"utime": <update time>, "data": {<function>: <json>}}, keeps them in a cache file named by the
 * version signature (a new app version starts from nothing), asks the server with the section
 * update times it has, merges the sections that come back and tells the listeners.
 */
object ConfigPresenter {
    private const val TAG = "config"

    var setting: ConfigSetting? = null
        private set

    private val gson = Gson()
    private var sections = JsonObject()
    private val fetchListeners = CopyOnWriteArrayList<ConfigFetchListener>()
    private val functionListeners = HashMap<String, CopyOnWriteArrayList<FunctionUpdateListener>>()

    fun getGson(): Gson = gson

    private fun cacheFile(setting: ConfigSetting): File {
        val dir = File(setting.context.filesDir, "config")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, setting.updateSignatureKeyProvider.key)
    }

    fun init(configSetting: ConfigSetting) {
        setting = configSetting
        val file = cacheFile(configSetting)
        val cached = if (file.exists()) readText(file) else ""
        synchronized(this) {
            sections = parseSections(cached) ?: JsonObject()
        }
    }

    private fun parseSections(json: String?): JsonObject? {
        if (json.isNullOrEmpty()) return null
        return try {
            val element = JsonParser.parseString(json)
            if (element.isJsonObject) element.asJsonObject else null
        } catch (e: Exception) {
            PLog.errorWithThrowable(TAG, "config json parse error", e)
            null
        }
    }

    /** {"section": utime} of the sections held, sent so the server returns only newer ones. */
    @Synchronized
    private fun sectionUtimes(): String {
        val utimes = JsonObject()
        for ((key, value) in sections.entrySet()) {
            if (value.isJsonObject && value.asJsonObject.has("utime")) {
                utimes.add(key, value.asJsonObject.get("utime"))
            }
        }
        return utimes.toString()
    }

    fun fetchConfig() {
        if (setting == null) return
        ConfigRequest.BUILDER.buildRequest(sectionUtimes(), object : HttpCallRequest.ResponseCallback<String> {
            override fun onSuccess(data: String?, requestInfo: Any?, dataFromCache: Boolean) {
                if (data == null) {
                    notifyFail()
                    RemoteConfigManager.notifyUpdateFail()
                    return
                }
                handleRemoteDataAndNotify(data)
                // Other processes read the answer from the shared cache file.
                RemoteConfigManager.saveAndNotifySuccess(data)
            }

            override fun onError(exception: Exception?, requestInfo: Any?) {
                PLog.error(TAG, "fetch config fail: $exception")
                notifyFail()
                RemoteConfigManager.notifyUpdateFail()
            }
        }).startRequest()
    }

    /** Merges the sections of a server answer, saves them and tells the listeners. */
    fun handleRemoteDataAndNotify(json: String) {
        val remote = parseSections(json)
        if (remote == null) {
            notifyFail()
            return
        }
        val updated = ArrayList<String>()
        synchronized(this) {
            for ((key, value) in remote.entrySet()) {
                sections.add(key, value)
                updated.add(key)
            }
            setting?.let { writeText(sections.toString(), cacheFile(it)) }
        }
        for (listener in fetchListeners) {
            listener.onFetchFinished(true)
        }
        for (section in updated) {
            notifySection(section)
        }
    }

    private fun notifySection(section: String) {
        val prefix = "$section/"
        val targets = synchronized(functionListeners) {
            functionListeners.filterKeys { it.startsWith(prefix) }.mapValues { ArrayList(it.value) }
        }
        for ((key, listeners) in targets) {
            val function = key.substring(prefix.length)
            val config = getFunctionByKey(section, function)
            for (listener in listeners) {
                listener.onFunctionUpdated(section, function, config)
            }
        }
    }

    fun notifyFail() {
        for (listener in fetchListeners) {
            listener.onFetchFinished(false)
        }
    }

    /** Drops every section held and the cache file, then tells the function listeners. */
    fun resetConfig() {
        val old: List<String>
        synchronized(this) {
            old = sections.keySet().toList()
            sections = JsonObject()
            setting?.let { cacheFile(it).delete() }
        }
        for (section in old) {
            notifySection(section)
        }
    }

    @Synchronized
    fun getFunctionByKey(sectionKey: String, functionKey: String): Config {
        val section = sections.get(sectionKey)
        val data = if (section != null && section.isJsonObject) section.asJsonObject.get("data") else null
        val function = if (data != null && data.isJsonObject) data.asJsonObject.get(functionKey) else null
        return RemoteConfig(sectionKey, functionKey, function)
    }

    /** {"section": {"function": json}} of everything held. */
    @Synchronized
    fun getAllConfigString(): String {
        val all = JsonObject()
        for ((key, value) in sections.entrySet()) {
            val data = if (value.isJsonObject) value.asJsonObject.get("data") else null
            if (data != null) all.add(key, data)
        }
        return all.toString()
    }

    fun registerFetchListener(listener: ConfigFetchListener) {
        if (!fetchListeners.contains(listener)) fetchListeners.add(listener)
    }

    fun unregisterFetchListener(listener: ConfigFetchListener) {
        fetchListeners.remove(listener)
    }

    fun registerFunctionUpdateListener(sectionKey: String, functionKey: String, listener: FunctionUpdateListener) {
        synchronized(functionListeners) {
            functionListeners.getOrPut("$sectionKey/$functionKey") { CopyOnWriteArrayList() }.add(listener)
        }
    }
}
