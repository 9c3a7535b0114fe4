package app.storage

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MMKVPluginTest {
    private fun call(channel: MethodChannel, method: String, args: Any?): Any? {
        var answer: Any? = "no answer"
        channel.invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }

    @Test
    fun answersTheMmkvChannelAsDartCallsIt() {
        val app = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(app)
        engine.plugins.add(MMKVPlugin())
        val channel = MethodChannel(engine.dartExecutor, "mmkv")
        val root = app.filesDir.path + "/mmkv"
        assertEquals(root, call(channel, "initializeMMKV", mapOf("rootDir" to root, "logLevel" to 1)))
        assertEquals(app.applicationInfo.nativeLibraryDir, call(channel, "getNativeLibraryDir", null))
        assertEquals("notImplemented", call(channel, "unknown", null))
    }
}
