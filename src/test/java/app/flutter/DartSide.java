package app.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/** Test helper: plays the Dart side of a Pigeon channel on an engine's messenger. */
public final class DartSide {
    private DartSide() {
    }

    /**
     * Sends [args...] on the channel as Dart would and returns the decoded reply, waiting (while the
     * main looper runs) for handlers on a background task queue; null if no reply came in 10 s.
     */
    public static Object call(BinaryMessenger messenger, String channel, MessageCodec<Object> codec, Object... args) {
        AtomicReference<Object> reply = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new BasicMessageChannel<>(messenger, channel, codec).send(new ArrayList<>(Arrays.asList(args)), r -> {
            reply.set(r);
            done.countDown();
        });
        try {
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply.get();
    }
}
