package app.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Seek-bar preview: FrameExtractor opens the media file it is given (android.media.MediaExtractor,
 * Robolectric's shadow serves the tracks registered for that path), selects the video track and
 * hands its sample to the preview decoder's input buffer through ExtractorSampleReader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameExtractorTest {

    @After
    public void tearDown() {
        ShadowMediaExtractor.reset();
        DataSource.reset();
    }

    @Test
    public void readsTheVideoSampleOfTheOpenedFile() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        byte[] audioSample = new byte[]{9, 9, 9, 9};
        byte[] videoSample = new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3, 4, 5};
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 320, 240);
        DataSource src = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaExtractor.addTrack(src, audio, audioSample);
        ShadowMediaExtractor.addTrack(src, avc, videoSample);

        FrameExtractor extractor = new FrameExtractor(null, video.getAbsolutePath(), false, null, null);
        ExtractorSampleReader reader = new ExtractorSampleReader();
        reader.attach(extractor);

        DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
        buffer.data = ByteBuffer.allocate(4096);
        buffer.timeUs = 0;
        int size = reader.readData(null, buffer, false);
        assertEquals(videoSample.length, size);
        byte[] got = new byte[size];
        buffer.data.position(0);
        buffer.data.get(got);
        assertArrayEquals("video track chosen over the audio track", videoSample, got);
        reader.release();
    }

    @Test
    public void noFile_readsNothing() {
        FrameExtractor extractor = new FrameExtractor(null, "", false, null, null);
        DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
        buffer.data = ByteBuffer.allocate(16);
        assertEquals(C.RESULT_NOTHING_READ, extractor.readFrame(buffer, false));
        assertTrue(extractor.extractor == null);
    }
}
