package com.dravovio.pl.base.headset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The headset buttons. One hook press plays or pauses, two go to the next video, three to
 * the previous one (counted over one second); the next/previous keys act at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadsetReceiverTest {
    private final List<String> actions = new ArrayList<>();

    private void listen() {
        HeadsetReceiver.Companion.setCallback(new HeadsetReceiver.MediaControlCallback() {
            @Override
            public void onPlayOrPause() {
                actions.add("playOrPause");
            }

            @Override
            public void onNext() {
                actions.add("next");
            }

            @Override
            public void onPrevious() {
                actions.add("previous");
            }
        });
    }

    private static Intent button(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return intent;
    }

    @After
    public void tearDown() {
        HeadsetReceiver.Companion.setCallback(null);
    }

    @Test
    public void hookPressesAreCountedOverOneSecond() throws InterruptedException {
        listen();
        Application app = RuntimeEnvironment.getApplication();
        HeadsetReceiver receiver = new HeadsetReceiver();
        receiver.onReceive(app, button(KeyEvent.KEYCODE_HEADSETHOOK));
        receiver.onReceive(app, button(KeyEvent.KEYCODE_HEADSETHOOK));
        // The count is taken by a timer thread one second after the first press.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("next"), actions);
    }

    @Test
    public void nextAndPreviousKeysActAtOnce() {
        listen();
        Application app = RuntimeEnvironment.getApplication();
        HeadsetReceiver receiver = new HeadsetReceiver();
        receiver.onReceive(app, button(KeyEvent.KEYCODE_MEDIA_NEXT));
        receiver.onReceive(app, button(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        receiver.onReceive(app, button(KeyEvent.KEYCODE_MEDIA_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("next", "previous", "playOrPause"), actions);
    }
}
