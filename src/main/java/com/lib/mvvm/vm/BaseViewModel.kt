package com.lib.mvvm.vm

import android.os.Looper
import androidx.lifecycle.BindingLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import binding.ContentDataSource
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewevent.FileDataSource
import viewevent.ViewEventBinder
import viewevent.ViewEventForwarder

/**
 * 如果需要支持在后台线程更改绑定值，仅需调用[setBindingValue]
 * */
open class BaseViewModel : ViewModel(), FileDataSource {
    /**
     * Bindings by key, filled by doBind and read by getBinding, getBindingValue and
     * setBindingValue; binding a key again replaces the earlier entry.
     */
    private val mBindingMap = HashMap<String, ContentDataSource<*>>()
    /**
     * One shared LiveData per event name, created lazily by bindVmEventHandler and written by
     * fireEvent.
     */
    private val mEventListenerMap = HashMap<String, MutableLiveData<*>>()
    /**
     * Set only in onCleared; after that new bindings and queued main-thread actions are skipped.
     */
    private var isViewDetached = false

    @Suppress("UNCHECKED_CAST")
    private fun <T> doBind(
        key: String?, initialValue: T?, binding: ContentDataSource<T>?, isValueOptional: Boolean
    ) {
        // Both checks throw before anything is written, so a rejected call leaves the map
        // unchanged.
        if (key == null || binding == null)
            throw IllegalArgumentException("key or binding object cannot be null")
        // Only the bind overload with an initial value passes false, so a null initialValue is
        // rejected only there.
        if (initialValue == null && !isValueOptional)
            throw IllegalArgumentException("initialValue cannot be null if provided")
        // Once the view model is cleared, bind calls are silently ignored instead of throwing.
        if (!isViewDetached) {
            // The initial value is written first, so the check below and onKeyBound see the value
            // read back from the binding; with no initial value they see whatever the binding
            // already holds.
            initialValue?.let(binding::setValue)
            val formalValue = binding.getValue()
            // The default check accepts everything, so this only throws when a subclass overrides
            // isInitialValueValidForKey.
            if (!isInitialValueValidForKey(key, formalValue)) {
                throw InvalidInitialValueException("initial value [${initialValue}] for key [$key] is invalid")
            }
            mBindingMap[key] = binding
            onKeyBound(key, formalValue)
        }
    }

    /**
     * 视图未分离时在主线程执行[action]，[delay]不为空时先在后台等待该毫秒数
     */
    private fun runOnMainSafe(action: () -> Unit, delay: Long? = null) {
        // Without a delay the action is queued on viewModelScope's main dispatcher; the detached
        // flag is checked when it runs, not when it is queued.
        if (delay == null) viewModelScope.launch {
            if (!isViewDetached) action()
        } else viewModelScope.launch(Dispatchers.Default) {
            // The wait happens on Dispatchers.Default, and the action still runs on Main.
            kotlinx.coroutines.delay(delay)
            withContext(Dispatchers.Main) {
                if (!isViewDetached) action()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> bind(key: String, noProperty: T, lifecycleOwner: LifecycleOwner? = null) {
        // A value that is already a ContentDataSource is bound as is; any other value is wrapped
        // in a new ContentDataSource together with lifecycleOwner.
        when (noProperty) {
            is ContentDataSource<*> -> {
                doBind(key, null, noProperty as ContentDataSource<T>, true)
            }

            else -> {
                doBind(
                    key, null, ContentDataSource(
                        lifecycleOwner, noProperty
                    ), true
                )
            }
        }
    }

    /**
     *  [initialValue] 不能为null，会先写入绑定对象
     * */
    fun <T> bind(key: String, initialValue: T, binding: ContentDataSource<T>) {
        doBind(key, initialValue, binding, false)
    }

    fun <T> bind(key: String, binding: ContentDataSource<T>) {
        this.doBind(key, null, binding, true)
    }

    fun <T> bindViewEvent(
        event: String, data: T, emitter: ViewEventBinder<T>
    ) {
        emitter.bind(data, ViewEventForwarder(event, this))
    }

    /**
     * 绑定一个事件处理器，绑定后会在主线程回调 [onEventHandlerBound]
     * @param eventHandler 事件被触发时的回调
     *
     * */
    @Suppress("UNCHECKED_CAST")
    fun <T> bindVmEventHandler(
        lifecycleOwner: LifecycleOwner? = null, event: String, eventHandler: (T) -> Unit
    ) {
        if (!isViewDetached) {
            // Reusing the existing LiveData lets several handlers listen to one event name.
            val bindingLiveData = (mEventListenerMap[event] as BindingLiveData<Any?>?)
                ?: BindingLiveData<Any?>().also { mEventListenerMap[event] = it }
            // With no owner the observer stays registered regardless of any lifecycle.
            if (lifecycleOwner == null) bindingLiveData.observeForever {
                eventHandler(it as T)
            }
            else bindingLiveData.observe(lifecycleOwner) { eventHandler(it as T) }
            // The hook is queued rather than called directly, so it runs on main after this call
            // returns, even when the call is made on main.
            runOnMainSafe({ onEventHandlerBound(event, eventHandler as (Any?) -> Unit) })
        }
    }

    fun clearBindings() {
        mBindingMap.clear()
    }

    fun clearEventHandlers() {
        mEventListenerMap.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun fireEvent(event: String, data: Any? = null) {
        (mEventListenerMap[event] as? MutableLiveData<Any?>)?.run {
            // LiveData values must be set on the main thread, so calls from other threads are
            // queued; events with no registered handler are dropped.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnMainSafe({  value = data })
            } else value = data
        }
    }

    /**
     * Returns null when the key has no binding.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Binding : ContentDataSource<*>> getBinding(key: String) =
        mBindingMap[key] as? Binding

    fun <T> getBindingValue(key: String): T? =
        getBinding<ContentDataSource<T>>(key)?.getValue()

    @Suppress("UNUSED_PARAMETER")
    open fun isInitialValueValidForKey(key: String, formalValue: Any?) = true

    /**
     * Setting the flag first stops any queued runOnMainSafe action from running after clearing.
     */
    override fun onCleared() {
        isViewDetached = true
        clearEventHandlers()
    }

    /**
     * [key]对应的绑定被成功建立时
     * */
    open fun onKeyBound(key: String, value: Any?) {
    }

    /**
     * 对视图事件的回调
     * */
    open fun onViewEvent(event: String, value: Any) {
    }

    open fun onEventHandlerBound(
        event: String, eventHandler: (Any?) -> Unit
    ) {
    }

    /**
     * 移除相对应的监听
     */
    fun removeEventHandler(
        lifecycleOwner: LifecycleOwner, event: String
    ) {
        // Removing the entry means a later fireEvent for this event does nothing until a handler
        // is bound again.
        mEventListenerMap.remove(event)?.removeObservers(lifecycleOwner)
    }

    /**
     * 不管被绑定的值应以何种方式被重新赋值，均会先将其赋值于主线程，且仅会在[mBindingMap]中存在绑定键相对应的值时才有效
     */
    fun <T> setBindingValue(key: String, value: T) {
        // Calls from other threads re-run this method on main; a key with no binding is ignored.
        if (Looper.myLooper() != Looper.getMainLooper()) runOnMainSafe({
            setBindingValue(key, value)
        })
        else getBinding<ContentDataSource<T>>(key)?.setValue(value)
    }

    /**
     * [doBind]中初始值未通过合法性验证时抛出
     */
    inner class InvalidInitialValueException(message: String) : RuntimeException(message)

}
