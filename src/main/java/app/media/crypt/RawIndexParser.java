/*
 * Turns the unmasked version-2 footer metadata into an EncryptIndex. The bytes are fixed at
 * construction, so parseStream and parseSource both ignore their argument and parse the same
 * array. parseIndex wraps any failure as IllegalStateException, and the interface methods wrap
 * that again as IOException. Binary fields are read in a fixed big-endian order, and then an
 * optional key:value string can replace the version and add descriptive fields.
 */
package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;
import io.SeekableSource;
import device.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Raw Index parser (version 2).
 */
public class RawIndexParser extends IntParser implements IndexParser {

    public byte[] data;

    public static final String LOG_TAG = "k";

    public RawIndexParser(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseStream(InputStream stream) throws Exception {
        try {
            return parseIndex(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public EncryptIndex parseSource(SeekableSource source) throws Exception {
        try {
            return parseIndex(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public final EncryptIndex parseIndex(byte[] indexData) {
        if (indexData == null) {
            return null;
        }

        EncryptIndex encryptIndex = new EncryptIndex();
        // Layout: version, encrypted video length, video length (long), audio and thumbnail add
        // lengths, video and audio duration, width, height, degree, then 32 reserved bytes. That
        // places the metadata length at offset 76 and the UTF-8 text at offset 80.
        final ByteReader indexBuffer = new ByteReader(indexData);
        try {
            int encryptVersion = indexBuffer.readInt();
            encryptIndex.setEncryptVersion(encryptVersion);

            int encryptVideoLen = indexBuffer.readInt();
            encryptIndex.setEncryptVideoLen(encryptVideoLen);

            long videoLen = indexBuffer.readLong();
            encryptIndex.setVideoLen(videoLen);

            int audioAddLen = indexBuffer.readInt();
            encryptIndex.setAudioAddLen(audioAddLen);

            int thumbnailAddLen = indexBuffer.readInt();
            encryptIndex.setThumbnailAddLen(thumbnailAddLen);

            int videoDuration = indexBuffer.readInt();
            encryptIndex.setVideoDuration(videoDuration);

            int audioDuration = indexBuffer.readInt();
            encryptIndex.setAudioDuration(audioDuration);

            int videoWidth = indexBuffer.readInt();
            encryptIndex.setVideoWidth(videoWidth);

            int videoHeight = indexBuffer.readInt();
            encryptIndex.setVideoHeight(videoHeight);

            int videoDegree = indexBuffer.readInt();
            encryptIndex.setVideoDegree(videoDegree);

            // 32 reserved bytes
            indexBuffer.skip(32);

            int metadataLen = indexBuffer.readInt();
            // A zero or negative length leaves every metadata-derived field unset.
            if (metadataLen > 0) {
                // A length that runs past the array throws while the String is built, and the
                // catch below turns that into IllegalStateException.
                String metadata = indexBuffer.readString(metadataLen);
                Logger2.logTrace(LOG_TAG, "metadata=" + metadata);
                encryptIndex.setMetaData(metadata);

                // Metadata is a ';'-separated list of key:value pairs
                String[] metas = metadata.split(";");
                for (String meta : metas) {
                    // Entries without exactly one ':' are skipped, for example "vmt:" or "a:b:c",
                    // and so are unknown keys; a repeated key overwrites the earlier value.
                    String[] kvs = meta.split(":");
                    if (kvs.length == 2) {
                        if ("vmt".equals(kvs[0])) {
                            encryptIndex.setVideoMimeType(kvs[1]);
                        } else if ("ev".equals(kvs[0])) {
                            // "ev" replaces the version read from the binary header; parseIntOrHex
                            // is inherited from IntParser and is given 0 as its default.
                            int encryptVersion2 =  parseIntOrHex(kvs[1],0);
                            encryptIndex.setEncryptVersion(encryptVersion2);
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
            Logger2.logError(LOG_TAG,"error=" +  e.toString());
            throw new IllegalStateException(e);
        }

        return encryptIndex;
    }
}
