package com.dravovio.app.plugin.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import fileup.pigeon.MessagePigeon;
import fileup.pigeon.ShortcutApiSetup;
import io.flutter.embedding.engine.FlutterEngine;

/** ShortcutApi createOrUpdateShortcut / hasShortcut / isRequestPinShortcutSupported through ShortcutPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutPluginTest {
    @Test
    public void pinnedFolderShortcutIsFoundAfterwards() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new ShortcutPlugin());
        MessagePigeon.Notification shortcut = new MessagePigeon.Notification();
        shortcut.setId("dir_7");
        shortcut.setIcon("");
        shortcut.setName("Movies");
        shortcut.setAction("link");
        shortcut.setFrom("folder");
        shortcut.setData(Collections.singletonMap("dirId", "7"));

        Map<?, ?> supported = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ShortcutApi.isRequestPinShortcutSupported", ShortcutApiSetup.getCodec());
        Map<?, ?> before = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ShortcutApi.hasShortcut", ShortcutApiSetup.getCodec(), "dir_7", "Movies", "link");
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ShortcutApi.createOrUpdateShortcut", ShortcutApiSetup.getCodec(), shortcut);
        Map<?, ?> after = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ShortcutApi.hasShortcut", ShortcutApiSetup.getCodec(), "dir_7", "Movies", "link");

        assertEquals(true, supported.get("result"));
        assertEquals(false, before.get("result"));
        assertEquals(true, after.get("result"));
    }
}
