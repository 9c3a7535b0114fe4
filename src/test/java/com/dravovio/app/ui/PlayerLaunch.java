package com.dravovio.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import api.ApiClient;
import app.common.MmkvStore;
import app.config2.AppURL;
import app.ext.VideoInfoExtKt;
import app.isp.NetDiskLogicHelper;
import com.dravovio.app.bean.ItemInfo;
import com.dravovio.app.plugin.Navigator;
import okhttp3.HttpUrl;
import player.model.PlayerUiEntity;
import retrofit2.Retrofit;
import stub.diskapi.DiskApiServer;

/**
 * PlayerActivity.Companion.start looks the video up on a background thread and starts the
 * activity on the main one: this runs the main looper until the started intent shows up.
 */
public final class PlayerLaunch {
    private PlayerLaunch() {
    }

    /**
     * The app's start for a player test. VolumeUtils is process-wide: a headset receiver that an
     * earlier test registered on its own app can't be unregistered from this one. Every player opens
     * the media router, so an earlier player test's cast state is reset too.
     */
    public static void startApp() throws ReflectiveOperationException {
        resetCast();
        com.dravovio.app.AppStartup.runInitializers();
        java.lang.reflect.Field receiver = playback2.VolumeUtils.class.getDeclaredField("headsetReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /**
     * The cast state a cast test starts from, and leaves behind: the media routers, the cast controllers and the Fling
     * controller (its discovery tells the Fire TV provider of an earlier test) are process-wide and an earlier test's are
     * bound to its app; the casting notification starts once per process (its service never stops here).
     */
    public static void resetCast() throws ReflectiveOperationException {
        calbedor.adapter.CalbeDorController.shutdown();
        for (Object[] f : new Object[][]{{androidx.mediarouter.media.MediaRouter.class, "sGlobal"},
                {com.google.android.gms.cast.framework.CastContext.class, "instance"}, {com.dravovio.tv.CastDeviceController.class, "instance"},
                {playback2.CastManager.class, "controller"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(f[0] == playback2.CastManager.class ? playback2.CastManager.INSTANCE : null, null);
        }
        java.lang.reflect.Field casting = com.dravovio.app.cast.CastService.class.getDeclaredField("casting");
        casting.setAccessible(true);
        casting.setBoolean(null, false);
        // the DLNA control point is a process singleton too: its devices would reach an earlier test's routers. Its cast
        // session's status poller is stopped first: it would poll the renderer's address through the next control point
        app.dlna.DlnaManager manager = app.dlna.DlnaManager.session();
        if (manager.controller != null) {
            manager.controller.release();
        }
        if (manager.upnpService != null) {
            manager.upnpService.shutdown();
            manager.upnpService = null;
        }
        manager.listeners.clear();
        java.lang.reflect.Field started = app.dlna.DlnaManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(manager, false);
    }

    /**
     * The user's own equalizer of an earlier session: a level on each of the five bands, on or off. Robolectric's audio
     * effect answers only band levels that were set, and the equalizer reads them back when it opens.
     */
    public static void saveEqualizerBands(boolean enabled) {
        android.content.SharedPreferences.Editor saved = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("equalizer", android.content.Context.MODE_PRIVATE).edit();
        for (int band = 1; band <= 5; band++) {
            saved.putInt("slide" + band, 300);
        }
        saved.putBoolean("enabled", enabled).commit();
    }

    /** Runs the main looper until the condition holds, for up to 30 s: it may wait on another process (a TV). */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        boolean holds = condition.call();
        for (long end = System.currentTimeMillis() + 30_000; !holds && System.currentTimeMillis() < end; holds = condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return holds;
    }

    public static Intent awaitStarted(Supplier<Intent> nextStarted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = nextStarted.get();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The disk API stand-in where the app's client points. ApiClient reads the base URL once per
     * JVM: if an earlier test built it, the stand-in takes that port. The client's host rewrite
     * reads its host from the "kHost" setting.
     */
    public static DiskApiServer startDiskApi() throws Exception {
        DiskApiServer api = new DiskApiServer();
        AppURL.setBaseUrl(api.baseUrl());
        // Retrofit's service proxy: its invocation handler belongs to the Retrofit that made it
        Object handler = Proxy.getInvocationHandler(ApiClient.INSTANCE.getService());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        int port = ((Retrofit) retrofit.get(handler)).baseUrl().port();
        if (port != HttpUrl.get(api.baseUrl()).port()) {
            api.close();
            api = new DiskApiServer(port);
        }
        MmkvStore.instance.putString("kHost", "127.0.0.1");
        return api;
    }

    /** A cloud-disk item as Dart's play request names it: its file id, no link yet. */
    public static PlayerUiEntity diskItem(String itemId) {
        Navigator.VideoInfo2 item = new Navigator.VideoInfo2();
        item.setVideoFileId(itemId);
        item.setCurrentResolution(new Navigator.VideoResolutionInfo());
        return VideoInfoExtKt.toVideoItem(item);
    }

    /**
     * Runs the main looper until the player holds the disk item's detail that it asked for: until its play job is through.
     * The detail's fields are set on the video first; then keeping it (on a pool thread) puts the stored video, with those
     * fields, in its place, so a video taken from the player before that is one the player no longer plays.
     */
    public static ItemInfo awaitDiskDetail() throws Exception {
        Field job = com.dravovio.ff.app.player.core.assist.AssistPlay.class.getDeclaredField("playJob");
        job.setAccessible(true);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            ItemInfo item = NetDiskLogicHelper.INSTANCE.getCurrentItem();
            di.AssistPlay2 play = di.AssistPlayManager.getInstance().getCurrentAssistPlay();
            if (item != null && play != null && job.get(play) != null && ((kotlinx.coroutines.Job) job.get(play)).isCompleted()) {
                return item;
            }
        }
        return null;
    }
}
