/*
 * Declares the ExoPlayer video Format for one ASF video stream and then forwards complete frames
 * from AsfExtractor. The mime type comes from the stream's fourCC and extraData is passed as
 * initialization data; each frame carries its key frame flag and a timestamp capped at the track
 * duration.
 */
package media.asf;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

public class AsfVideoTrack {
    public TrackOutput output;
    public long durationUs;

    public AsfVideoTrack(AsfStreamInfo videoStreamInfo, TrackOutput trackOutput, Uri uri, long durationUs) {
        this.output = trackOutput;
        this.durationUs = durationUs;
        if (videoStreamInfo == null || videoStreamInfo.videoInfo == null) return;

        // The fourCC is lowercased and a few aliases are renamed, e.g. "H264" becomes "video/avc";
        // any other code passes through, so "WMV3" gives "video/wmv3".
        String fourCc = new String(videoStreamInfo.videoInfo.fourCc).toLowerCase();
        if (fourCc.equals("mpg1")) {
            fourCc = "mpeg";
        } else if (fourCc.equals("mpg2")) {
            fourCc = "mpeg2";
        } else if (fourCc.equals("h264") || fourCc.equals("avc1")) {
            fourCc = "avc";
        }
        List<byte[]> mp4Init = new ArrayList<>();
        if (videoStreamInfo.videoInfo.extraData != null) {
            mp4Init.add(videoStreamInfo.videoInfo.extraData);
        }

        String mimeType = "video/" + fourCc;
        Format videoFormat = new Format.Builder().setSampleMimeType(mimeType).setWidth(videoStreamInfo.videoInfo.width)
                .setHeight(videoStreamInfo.videoInfo.height).setInitializationData(mp4Init).setContainerMimeType("wmv").build();
        trackOutput.format(videoFormat);
    }


    /**
     * sampleType 1 marks a key frame (buffer flag 1). limit() bytes are read from the buffer's
     * current position, so the caller must rewind it first.
     */
    public void sendSample(ParsableByteArray buffer, long timeUs, int sampleType) {
        if (output != null) {
            output.sampleData(buffer, buffer.limit());
            long mediaTimeUs = timeUs > durationUs ? durationUs : timeUs;
            output.sampleMetadata(mediaTimeUs, sampleType == 1 ? 1 : 0, buffer.limit(), 0, null);
        }
    }
}
