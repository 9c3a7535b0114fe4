package player.stats;

import com.dravovio.bpl.common.TrackMetadata;

import java.util.List;

/**
 * One playback's timings and facts as PlayerStats.toRecord snapshots them; the field names are the
 * report keys PlayReporter sends (t1 = transfer start, t2 = prepared, t3 = first frame, t1_0 ... t3_3
 * the steps between). what/extra/errCode/msg describe an error, auTime3 the audio first frame.
 */
public class MediaInfo {
    public long startTime;
    public long bufferStartTime;
    public long tmAuto;
    public long numAuto;
    public long tmManu;
    public long numManu;
    public long lastPosition;
    public long playTime;
    public long t1;
    public long t2;
    public long t3;
    public long t10;
    public long t11;
    public long t12;
    public long t21;
    public long t212;
    public long t22;
    public long t222;
    public long t23;
    public long t232;
    public String t233;
    public long t30;
    public long t31;
    public long t311;
    public long t312;
    public long t313;
    public long t32;
    public long t33;
    public int surfaceType;
    public String scheme;
    public boolean isNetwork;
    public int audioTrackCount;
    public int videoTrackCount;
    public String subtitleMimeType;
    public int subtitleTrackCount;
    public long moovSize;
    public long localFileSize;
    public int encryptHeaderTag;
    public long tMake;
    public long tStart;
    public String hitModel;
    public String unsupportedMimetype;
    public String ffmpegParseError;
    public String ffmpegParseTime;
    public int hardwareEnable;
    public boolean ffmpegSnifSuccess;
    public List<TrackMetadata> trackMetadataList;
    public long codecAdvanceInit;
    public String exoParseError;
    public int eac3Mode;
    public String audioDisable;
    public long textT3;
    public int what;
    public int extra;
    public int errCode;
    public String msg;
    public long auTime3;
}
