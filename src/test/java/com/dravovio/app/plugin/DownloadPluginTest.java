package com.dravovio.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import analytics.AnalyticsManager;
import app.context.AppContextHolder;
import app.download2.DownloadConfig;
import app.download2.DownloadManager;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;
import app.download2.LoopbackFileServer;
import app.flutter.DartSide;
import fileup.pigeon.Messages;
import fileup.pigeon.NativeDownloadApiSetup;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import com.dravovio.st.publish.LogConfig;
import java.io.File;

/**
 * The download plugin as Dart reaches it: a URL check on NativeDownloadApi, the download lists as diff
 * updates (FlutterDownloadApi), and NativeDownloadCountApi's counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadPluginTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        AnalyticsManager.init(app, new LogConfig.Builder().setUploadHost("http://127.0.0.1:1").build());
        // engines of apps started by earlier tests in this JVM are never destroyed: their plugins still count
        DownloadPlugin.attachedCount = 0;
        // an app started by an earlier test in this JVM may have configured the engine already
        DownloadManager.release();
        DownloadManager.configure(new DownloadConfig.Builder()
                .cacheDir(new File(app.getFilesDir(), "cache"))
                .databaseDir(new File(app.getFilesDir(), "db"))
                .build());
    }

    private final List<FlutterEngine> engines = new ArrayList<>();

    @After
    public void tearDown() {
        for (FlutterEngine engine : engines) engine.destroy();
        DownloadManager.release();
    }

    private static DownloadTask task(String key, String state, long progress) {
        DownloadTask task = new DownloadTask(key, URLS.get(key), 1L);
        task.setState(state);
        task.setProgress(progress);
        task.setFileDir("/sdcard/Download");
        task.setFileName(key + ".mp4");
        task.setSpeed("0KB/s");
        task.setExtString("");
        return task;
    }

    private static final Map<String, DownloadUrl> URLS = new java.util.HashMap<>();

    static {
        for (String key : Arrays.asList("a", "b")) {
            URLS.put(key, new DownloadUrl("http://127.0.0.1/" + key + ".mp4", key, null, null));
        }
    }

    @Test
    public void downloadingListChangesReachDartAsDiffs() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engines.add(engine);
        DownloadPlugin plugin = new DownloadPlugin();
        engine.getPlugins().add(plugin);
        List<String> dart = new ArrayList<>();
        for (String method : Arrays.asList("onDownloadingTaskInserted", "onDownloadingTaskRemoved", "onDownloadingTaskChange")) {
            new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.FlutterDownloadApi." + method, Messages.DownloadApi.getCodec())
                    .setMessageHandler((message, reply) -> {
                        List<?> args = (List<?>) message;
                        StringBuilder keys = new StringBuilder();
                        for (Object t : (List<?>) args.get(1)) {
                            Messages.DownloadTask task = (Messages.DownloadTask) t;
                            keys.append(task.taskKey).append(':').append(task.progress).append(' ');
                        }
                        dart.add(method + " " + args.get(0) + " " + keys.toString().trim());
                        reply.reply(null);
                    });
        }

        plugin.getDownloadingObserver().onChanged(Arrays.asList(task("a", "START", 0), task("b", "PENDING", 0)));
        plugin.getDownloadingObserver().onChanged(Collections.singletonList(task("b", "PENDING", 0)));
        plugin.getDownloadingObserver().onChanged(Collections.singletonList(task("b", "START", 50)));

        assertEquals(Arrays.asList(
                "onDownloadingTaskInserted 0 a:0 b:0",
                "onDownloadingTaskRemoved 0 a:0",
                "onDownloadingTaskChange 0 b:50"), dart);
    }

    @Test
    public void observingStopsAfterListsOfOneTask() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engines.add(engine);
        DownloadPlugin plugin = new DownloadPlugin();
        engine.getPlugins().add(plugin);
        plugin.getDownloadingObserver().onChanged(Collections.singletonList(task("a", "START", 0)));
        plugin.getCompletedObserver().onChanged(Collections.singletonList(task("b", "SUCCESS", 100)));

        Map<?, ?> downloading = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadApi.stopObserveDownloadingTask", NativeDownloadApiSetup.getMessageCodec());
        Map<?, ?> completed = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadApi.stopObserveCompletedTask", NativeDownloadApiSetup.getMessageCodec());

        assertEquals("{result=null}", downloading.toString());
        assertEquals("{result=null}", completed.toString());
    }

    @Test
    public void checkUrlFromDartAnswersTheFileInfo() throws Exception {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engines.add(engine);
        engine.getPlugins().add(new DownloadPlugin());
        try (LoopbackFileServer server = new LoopbackFileServer()) {
            String url = server.put("/movie.mp4", LoopbackFileServer.bytes(2048, 1), "video/mp4");
            Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadApi.checkUrl",
                    NativeDownloadApiSetup.getMessageCodec(), new Messages.DownloadUrl.DownloadUrlBuilder().setUrl(url).build(), false);
            Messages.FileInfo2 info = (Messages.FileInfo2) reply.get("result");
            assertEquals(Messages.ResultCode.OK, info.resultCode);
            assertEquals("movie.mp4", info.suggestName);
            assertEquals(Long.valueOf(2048), info.contentLength);
        }
    }

    @Test
    public void countsWithoutTasksAreZero() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engines.add(engine);
        engine.getPlugins().add(new DownloadPlugin());

        Map<?, ?> downloading = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadCountApi.downloadingCount", fileup.pigeon.DownloadCountApi.getCodec());
        Map<?, ?> downloaded = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeDownloadCountApi.downloadedCount", fileup.pigeon.DownloadCountApi.getCodec());

        assertEquals(0L, downloading.get("result"));
        assertEquals(0L, downloaded.get("result"));
    }

    @Test
    public void onlyTheLastEngineDetachingMakesThePluginUnavailable() {
        FlutterEngine first = new FlutterEngine(RuntimeEnvironment.getApplication());
        FlutterEngine second = new FlutterEngine(RuntimeEnvironment.getApplication());
        engines.add(first);
        engines.add(second);
        first.getPlugins().add(new DownloadPlugin());
        second.getPlugins().add(new DownloadPlugin());

        first.destroy();
        assertTrue(DownloadPlugin.Companion.isAvailable());
        second.destroy();
        assertFalse(DownloadPlugin.Companion.isAvailable());
    }
}
