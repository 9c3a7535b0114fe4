package media.asf;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import g6.t_2;

import java.util.ArrayList;
import java.util.List;

public class AsfVideoTrack {
    public t_2 output;
    public long durationUs;

    public AsfVideoTrack(AsfStreamInfo videoStreamInfo, t_2 trackOutput, Uri uri, long durationUs) {
        this.output = trackOutput;
        this.durationUs = durationUs;
        if (videoStreamInfo == null || videoStreamInfo.videoInfo == null) return;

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
        Format videoFormat = Format.P(null, mimeType, null, -1,
                -1, videoStreamInfo.videoInfo.width,
                videoStreamInfo.videoInfo.height, -1.0F,
                mp4Init, -1, -1.0F,
                null).x(uri);
        trackOutput.c(videoFormat.i("wmv"));
    }


    public void sendSample(q7.t_2 buffer, long timeUs, int sampleType) {
        if (output != null) {
            output.a(buffer, buffer.e());
            long mediaTimeUs = timeUs > durationUs ? durationUs : timeUs;
            output.d(mediaTimeUs, sampleType == 1 ? 1 : 0, buffer.e(), 0, null);
        }
    }
}
