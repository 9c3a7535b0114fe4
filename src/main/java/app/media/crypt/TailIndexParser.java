/*
 * Turns the tail index stored just before the 12-byte tail marker into an EncryptIndex. The last 4
 * bytes of the block hold its length. parseStream finds the block inside the buffered footer body,
 * parseSource seeks to it in the file, and both pass the bytes to parseIndex. Unlike
 * RawIndexParser, this layout has no leading version field and no reserved bytes, and it accepts
 * "videoMimeType" as well as "vmt".
 */
package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;
import io.SeekableSource;
import device.Logger2;

import java.io.InputStream;

public class TailIndexParser extends IntParser implements IndexParser {

    public final String tag = TailIndexParser.class.getSimpleName();
    public byte[] data;

    public TailIndexParser() {
    }

    public TailIndexParser(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseStream(InputStream stream) {
        // Needs the full footer body; a parser built with the no-argument constructor always
        // returns null here.
        if (data == null || data.length < 512) {
            return null;
        }

        int totalLen = data.length;
        // The length field is the last 4 bytes of the body, which sit right before the marker.
        int lenFieldOffset = totalLen - 4;
        int metaLen = ByteUtils.readInt(ByteUtils.copyRange(data, lenFieldOffset, 4));
        Logger2.logInfo(tag, "mDataLen=" + metaLen);

        // metaStart works out to totalLen - metaLen, so the block ends at the end of the body and
        // includes the length field. For example, 512 bytes with metaLen 100 gives bytes 412–511,
        // and a metaLen larger than the body makes metaStart negative.
        int metaStart = totalLen - 4 - (metaLen - 4);
        if (metaLen < 0 || metaStart < 0) {
            Logger2.logError(tag, "over size=" + metaLen + "--offset=" + metaStart);
            return null;
        }

        byte[] metaBytes = ByteUtils.copyRange(data, metaStart, metaLen);
        return parseIndex(metaBytes);
    }

    @Override
    public EncryptIndex parseSource(SeekableSource source) throws Exception {
        long sourceLen = source.length();
        byte[] mdata = new byte[4];
        // Reads the 4 bytes just before the 12-byte marker, decoded by bytesToInt, which is
        // inherited from IntParser.
        source.seek(sourceLen - 12 - 4);
        source.read(mdata);
        int metaLen = bytesToInt(mdata);

        // The block and the marker must fit in the file; casting to long keeps metaLen + 12 from
        // overflowing int.
        if (metaLen < 0 || sourceLen < (long) metaLen + 12) {
            return null;
        }

        byte[] data = new byte[metaLen];
        int pos = 0;
        // The block ends where the marker starts, so it too ends with the length field. If the
        // source ends early, the loop stops and the unread bytes stay zero.
        source.seek(sourceLen - metaLen - 12);
        while (pos != metaLen) {
            int len = source.read(data, pos, metaLen - pos);
            if (len < 0)
                break;
            pos += len;
        }

        return parseIndex(data);
    }

    public final EncryptIndex parseIndex(byte[] metaBytes) {
        if (metaBytes == null) {
            return null;
        }

        EncryptIndex encryptIndex = new EncryptIndex();
        ByteReader reader = new ByteReader(metaBytes);
        try {
            // Layout: encrypted video length, video length (long), audio and thumbnail add
            // lengths, video and audio duration, width, height, degree. That places the metadata
            // length at offset 40 and the UTF-8 text at offset 44.
            int encryptVideoLen = reader.readInt();
            encryptIndex.setEncryptVideoLen(encryptVideoLen);

            long videoLen = reader.readLong();
            encryptIndex.setVideoLen(videoLen);

            int audioAddLen = reader.readInt();
            encryptIndex.setAudioAddLen(audioAddLen);

            int thumbnailAddLen = reader.readInt();
            encryptIndex.setThumbnailAddLen(thumbnailAddLen);

            int videoDuration = reader.readInt();
            encryptIndex.setVideoDuration(videoDuration);

            int audioDuration = reader.readInt();
            encryptIndex.setAudioDuration(audioDuration);

            int videoWidth = reader.readInt();
            encryptIndex.setVideoWidth(videoWidth);

            int videoHeight = reader.readInt();
            encryptIndex.setVideoHeight(videoHeight);

            int videoDegree = reader.readInt();
            encryptIndex.setVideoDegree(videoDegree);

            int metadataLen = reader.readInt();
            // In this layout the "ev" pair is the only place an encrypt version can come from, so
            // with no metadata the version stays unset.
            if (metadataLen > 0) {
                String metadata = reader.readString(metadataLen);
                Logger2.logTrace(tag, "metadata=" + metadata);
                encryptIndex.setMetaData(metadata);

                // Metadata is a ';'-separated list of key:value pairs
                String[] metas = metadata.split(";");
                for (String meta : metas) {
                    // Only entries with exactly one ':' are used; unknown keys are ignored and
                    // later duplicates win.
                    String[] kvs = meta.split(":");
                    if (kvs.length == 2) {
                        if ("videoMimeType".equals(kvs[0]) || "vmt".equals(kvs[0])) {
                            encryptIndex.setVideoMimeType(kvs[1]);
                        } else if ("ev".equals(kvs[0])) {
                            int encryptVersion = parseIntOrHex(kvs[1], 0);
                            encryptIndex.setEncryptVersion(encryptVersion);
                        } else if ("av".equals(kvs[0])) {
                            encryptIndex.setAppVersion(kvs[1]);
                        } else if ("ac".equals(kvs[0])) {
                            encryptIndex.setAppChannel(kvs[1]);
                        } else if ("an".equals(kvs[0])) {
                            encryptIndex.setAppName(kvs[1]);
                        } else if ("vs".equals(kvs[0])) {
                            encryptIndex.setVideoSource(kvs[1]);
                        } else if ("vi".equals(kvs[0])) {
                            encryptIndex.setVideoId(kvs[1]);
                        } else if ("et".equals(kvs[0])) {
                            encryptIndex.setEncryptTime(kvs[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(tag, "error=" +  e.toString());
            throw new IllegalStateException(e);
        }

        return encryptIndex;
    }
}
