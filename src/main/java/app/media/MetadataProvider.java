package app.media;

import android.content.Context;
import android.net.Uri;

import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;

import java.util.List;

import device.Logger2;
import media.player2.MediaPlayer2;
import player.codec.FfmpegAvailability;

/**
 * Stream metadata of the opened media read through the FFmpeg extractor. Without the FFmpeg
 * extension every answer is empty (null or 0), as FFmpegExtractorInvoke cannot open anything.
 */
public class MetadataProvider {
    public final Context context;
    public final MediaPlayer2 host;
    public FFmpegExtractorInvoke extractor;
    public String url;

    public MetadataProvider(Context context, MediaPlayer2 host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Opens the first source when FFmpeg is present; a failed open leaves the provider empty.
     */
    public void init(Uri[] dataSources, EncryptIndex encryptIndex) {
        if (dataSources == null || dataSources.length == 0) {
            return;
        }
        url = dataSources[0].toString();
        if (!FfmpegAvailability.isFfmpegAvailable()) {
            return;
        }
        try {
            FFmpegExtractorInvoke invoke = new FFmpegExtractorInvoke(context);
            invoke.openPath(dataSources[0].getPath() != null ? dataSources[0].getPath() : url);
            extractor = invoke;
        } catch (Exception e) {
            Logger2.logError("QT_MetadataProvider", "open error=" + e);
        }
    }

    public List<TrackMetadata> getTrackMetadata() throws Exception {
        return extractor != null ? extractor.getTracks() : null;
    }

    public List<FormatMetadata> getFormatMetadata() throws Exception {
        return extractor != null ? extractor.getFormats() : null;
    }

    /**
     * The extractor hands out no decoded frames, so there is never one to give.
     */
    public Object getFrame(int maxRetry, int timeoutMs, boolean includeBitmap) {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public String getFormatName() throws Exception {
        return extractor != null ? extractor.getDemuxName() : null;
    }

    public int getStreamCount() {
        try {
            List<TrackMetadata> tracks = getTrackMetadata();
            return tracks != null ? tracks.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void release() {
        if (extractor != null) {
            try {
                extractor.releaseExtractor();
            } catch (Exception e) {
                Logger2.logError("QT_MetadataProvider", "release error=" + e);
            }
            extractor = null;
        }
    }
}
