package media.mp4;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import app.ixsavia.MediaPlayerManager;
import app.media.ExoMediaPlayerAdapter;
import app.player.NativeMediaPlayer;
import media.ContainerTestOutput.Bytes;

/**
 * An MP4 the player's ExoPlayer plays under Robolectric: H.263 176x144 and MP3 tracks (ids 1..n; the
 * video is the last), one 1-s sample a second, decoded by MediaCodec stand-ins that hand back their input.
 */
public final class PlayableClip {
    private PlayableClip() {
    }

    public static File write(File file, int audioTracks, int seconds) throws Exception {
        byte[] ftyp = Mp4ExtractorTest.box("ftyp", new Bytes().fourcc("isom").be(0x200, 4).fourcc("isom").fourcc("mp41").bytes());
        byte[] h263 = Mp4ExtractorTest.box("H263", new Bytes().zeros(6).be(1, 2).zeros(16).be(176, 2).be(144, 2).be(0x480000, 4)
                .be(0x480000, 4).be(0, 4).be(1, 2).zeros(32).be(24, 2).be(0xffff, 2).bytes());
        byte[] mp3 = Mp4ExtractorTest.box(".mp3", new Bytes().zeros(6).be(1, 2).zeros(8).be(1, 2).be(16, 2).zeros(4).be(8000L << 16, 4).bytes());
        int[] sizes = new int[seconds];
        Arrays.fill(sizes, 16);
        int track = sizes.length * 16;
        byte[] moov = null;
        for (int pass = 0, data = 0; pass < 2; pass++, data = ftyp.length + moov.length + 8) {
            Bytes traks = new Bytes();
            for (int i = 0; i <= audioTracks; i++) {
                boolean video = i == audioTracks;
                traks.raw(Mp4ExtractorTest.trak(i + 1, video ? "vide" : "soun", video ? h263 : mp3, sizes, data + i * track, null));
            }
            byte[] mvhd = Mp4ExtractorTest.fullBox("mvhd", new Bytes().be(0, 8).be(1000, 4).be(seconds * 1000, 4).be(0x10000, 4)
                    .be(0x100, 2).zeros(10).raw(Mp4ExtractorTest.matrix()).zeros(24).be(audioTracks + 2, 4));
            moov = Mp4ExtractorTest.box("moov", mvhd, traks.bytes());
        }
        Bytes f = new Bytes().raw(ftyp).raw(moov).be(0, 4).fourcc("mdat").zeros((audioTracks + 1) * track);
        Files.write(file.toPath(), f.bytes());
        // the stand-in decoders (Robolectric drops them with each test's sandbox)
        decoder("c2.test.mp3.decoder", MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), null);
        decoder("c2.test.h263.decoder", MediaFormat.createVideoFormat("video/3gpp", 176, 144),
                new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        return file;
    }

    private static void decoder(String name, MediaFormat format, int[] colors) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(colors).build())
                .build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    /** The ExoPlayer under a player screen's media.player.Player (ProxyPlayer -> CommonPlayer -> engine). */
    public static ExoPlayer engine(media.player.Player player) throws ReflectiveOperationException {
        MediaPlayerManager manager = (MediaPlayerManager) field(field(player, "_internalPlayer"), "playerWrapper");
        return ((ExoMediaPlayerAdapter) ((NativeMediaPlayer) manager.getPlayerCore().getPlayer()).core).player;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
