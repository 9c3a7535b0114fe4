/*
 * Locates a 512-byte footer that ends 12 bytes before the end of a source (or arrives as raw
 * bytes), checks its metadata block against an MD5 digest, and unmasks a version number from it.
 * The entry points first run readFooter or parseStreamFooter, whose parseFooter call sets
 * encryptVersion, then pass the metadata to createParser, which picks a parser by that version.
 * Because the version travels through the shared field, createParser must run after a parse on the
 * same instance.
 */
package app.media.crypt;

import hash.Md5Util;
import io.DecryptHandler;
import io.SeekableSource;
import device.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detects the index version from the 512-byte footer.
 */
public class FooterDetector {

    /**
     * Set by parseFooter: -1 on MD5 mismatch, -2 when above 4, otherwise the unmasked value;
     * createParser reads it.
     */
    public int encryptVersion;

    public static final String LOG_TAG = "o";

    public DecryptHandler detectFromSource(SeekableSource source) throws Exception {
        byte[] data = readFooter(source);
        return createParser(data);
    }

    public IndexParser detectFromStream(InputStream stream, byte[] footerData) throws Exception {
        byte[] data = parseStreamFooter(stream, footerData);
        return createParser(data);
    }

    /**
     * Versions 2 to 4 get a parser over the metadata, -1 and -2 get an error provider, and any
     * other value, such as a version of zero or below left by parseFooter, yields null.
     */
    public final IndexParser createParser(byte[] data) {
        Logger2.logInfo(LOG_TAG, "encryptVersion=" + encryptVersion);

        if (encryptVersion == -2 || encryptVersion == -1) {
            return new ErrorIndexProvider(encryptVersion);
        } else if (encryptVersion == 2) {
            return new RawIndexParser(data);
        } else if (encryptVersion == 3) {
            return new XoredIndexParser(data);
        } else if (encryptVersion == 4) {
            return new NativeIndexParser(data);
        }

        return null;
    }

    public final byte[] parseFooter(byte[] data, SeekableSource content) throws IOException {
        // Bytes 496–511 hold the MD5 and 492–495 the masked metadata length; the metadata ends at
        // byte 495, so it contains the length field.
        byte[] md5Data = ByteUtils.copyRange(data, 496, 16);
        byte[] mDataLenData = ByteUtils.copyRange(data, 492, 4);
        XorCodec.unmaskSingle(mDataLenData, 0, mDataLenData.length);
        int mDataLen = ByteUtils.readInt(mDataLenData);

        if (mDataLen < 0 || mDataLen > 512) {
            throw new IOException("parse mDataLen error=" + mDataLen);
        }

        // The start is 496 - mDataLen: mDataLen 100 gives offset 396 and bytes 396–495, while
        // lengths above 496 make it negative.
        int offset = 492 - (mDataLen - 4);
        byte[] metadata;
        if  (offset >= 0) {
            metadata = ByteUtils.copyRange(data, offset, mDataLen);
        } else {
            Logger2.logError(LOG_TAG, "over size=" + mDataLen + "--offset=" + offset);
            if (content == null) {
                return null;
            }
            // Reads mDataLen + 16 bytes ending 12 bytes before the source end, where the footer
            // also ends, and keeps the first mDataLen.
            int readLen = mDataLen + 16;
            offset = 0;
            byte[] data2 = new byte[readLen];
            content.seek(content.length() - readLen - 12);
            content.read(data2);
            metadata = ByteUtils.copyRange(data2, offset, mDataLen);
        }

        // The digest covers the still-masked metadata, which is unmasked only after it matches.
        boolean result = Md5Util.matches(md5Data, Md5Util.digest(metadata));
        if (!result) {
            Logger2.logError(LOG_TAG, "MD5 verify fail...");
            encryptVersion = -1;
        } else {
            XorCodec.unmaskSingle(metadata, 0, metadata.length);
            byte[] versionData = new byte[4];
            System.arraycopy(metadata, 0, versionData, 0, 4);
            encryptVersion = ByteUtils.readInt(versionData);
            if (encryptVersion <= 0) {
                return null;
            }
            if (encryptVersion > 4) { // version too high to be supported
                encryptVersion = -2;
                return null;
            }
            return metadata;
        }

        return null;
    }

    /**
     * With no source to seek, metadata longer than 496 bytes cannot be fetched, so parseFooter
     * returns null.
     */
    public final byte[] parseStreamFooter(InputStream stream, byte[] footerData) throws Exception {
        return parseFooter(footerData, null);
    }

    public final byte[] readFooter(SeekableSource source) throws Exception {
        if (source == null) {
            return null;
        }

        long totalSize = source.length();
        // A usable source must be longer than the 512 footer bytes plus 12 trailing bytes.
        if (totalSize <= 524) {
            return null;
        }

        source.seek(totalSize - 512 - 12);
        byte[] buf = new byte[512];
        int cursor = 0;
        // A read may return fewer bytes than asked, so this loops; at end of stream the unread
        // rest of buf stays zero.
        while (cursor != 512) {
            int len = source.read(buf, cursor, 512 - cursor);
            if (len < 0)
                break;
            cursor += len;
        }

        return parseFooter(buf, source);
    }
}
