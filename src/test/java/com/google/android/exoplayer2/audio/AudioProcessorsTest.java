package com.google.android.exoplayer2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The project's audio processors on ExoPlayer 2.19's AudioProcessor API: j_2 (Sonic speed/pitch)
 * and k_2 (start/end trimming), fed with PCM the test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioProcessorsTest {
    private final AudioProcessor.AudioFormat MONO_16 =
            new AudioProcessor.AudioFormat(44100, 1, 2);

    private static ByteBuffer pcm(int frames) {
        ByteBuffer b = ByteBuffer.allocateDirect(frames * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < frames; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0)));
        }
        b.flip();
        return b;
    }

    private static int drain(AudioProcessor p) {
        int n = 0;
        ByteBuffer out = p.getOutput();
        n += out.remaining();
        out.position(out.limit());
        return n;
    }

    @Test
    public void sonic_doubleSpeedHalvesTheOutput() throws Exception {
        j_2 sonic = new j_2();
        assertEquals(2f, sonic.g(2f), 0f);
        assertEquals(8f, sonic.g(20f), 0f); // clamped
        sonic.g(2f);
        sonic.configure(MONO_16);
        assertTrue(sonic.isActive());
        sonic.flush();
        int frames = 44100;
        ByteBuffer in = pcm(frames);
        int outBytes = 0;
        while (in.hasRemaining()) {
            ByteBuffer chunk = in.slice().order(ByteOrder.nativeOrder());
            int take = Math.min(4096, in.remaining());
            chunk.limit(take);
            sonic.queueInput(chunk);
            in.position(in.position() + take - chunk.remaining());
            outBytes += drain(sonic);
        }
        sonic.queueEndOfStream();
        // As ExoPlayer's processing pipeline does, keep queueing (empty) input until it has ended:
        // this processor hands out Sonic's output from queueInput.
        for (int i = 0; i < 10 && !sonic.isEnded(); i++) {
            sonic.queueInput(AudioProcessor.EMPTY_BUFFER);
            outBytes += drain(sonic);
        }
        assertTrue(sonic.isEnded());
        int outFrames = outBytes / 2;
        assertTrue("out frames " + outFrames, Math.abs(outFrames - frames / 2) < frames / 20);
    }

    @Test
    public void trimming_dropsStartFramesAndHoldsEndPadding() throws Exception {
        k_2 trim = new k_2();
        trim.m(100, 200);
        assertEquals(MONO_16, trim.configure(MONO_16));
        trim.flush();
        ByteBuffer in = pcm(1000);
        int outBytes = 0;
        while (in.hasRemaining()) {
            ByteBuffer chunk = in.slice().order(ByteOrder.nativeOrder());
            int take = Math.min(300, in.remaining());
            chunk.limit(take);
            trim.queueInput(chunk);
            in.position(in.position() + take - chunk.remaining());
            outBytes += drain(trim);
        }
        // 100 start frames dropped, the last 200 held back as possible end padding.
        assertEquals(700 * 2, outBytes);
        assertEquals(100, trim.k());
        // At end of stream (no reconfiguration pending) the held frames are output, as in 2.19.
        trim.queueEndOfStream();
        outBytes += drain(trim);
        assertEquals(900 * 2, outBytes);
        assertTrue(trim.isEnded());
    }
}
