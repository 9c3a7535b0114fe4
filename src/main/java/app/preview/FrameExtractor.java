/*
 * Opens a media file with the platform MediaExtractor, selects its first video track and copies
 * one compressed sample per read into a caller-supplied buffer. Encrypted files are read through
 * EncryptedMediaDataSource over a RandomAccessFile when the API level and device allow it,
 * otherwise through a proxy path; plain files are opened by path. Every read first seeks to the
 * buffer's timeUs, so repeated reads at one time return the sample at the nearest sync point.
 * Failures during construction are logged and leave extractor null or without a data source, and
 * reads then yield zero or less.
 */
package app.preview;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.dravovio.library.encrypt.EncryptIndex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.media.crypt.EncryptedMediaDataSource;

import device.DeviceUtils;
import device.Logger2;

import source.FrameSource;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class FrameExtractor {
    private static final String TAG = "QT_FrameExtractor";
    public static final byte[] NAL_START_CODE = new byte[]{0, 0, 0, 1};
    public RandomAccessFile file;
    public byte[] buffer;
    public MediaExtractor extractor;
    public EncryptIndex encryptIndex;

    public FrameExtractor(FrameSource source, String mediaFile, boolean encrypted, EncryptIndex encryptIndex, String proxyPath) {
        // A null or empty path returns before anything is opened, so extractor stays null and
        // readFrame reports nothing read.
        if (mediaFile == null || mediaFile.isEmpty()) {
            return;
        }
        this.encryptIndex = encryptIndex;
        try {
            // An unopened file leaves file null, which sends encrypted media down the proxy path
            // in initExtractor.
            file = new RandomAccessFile(mediaFile, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // 256 * 512 gives a 131072-byte array. If the allocation fails, construction stops
            // before initExtractor and extractor stays null.
            buffer = new byte[256 * 512];
        } catch (OutOfMemoryError e) {
            Logger2.logError(TAG, "malloc memory error=" + e.toString());
            return;
        }
        initExtractor(encrypted, mediaFile, proxyPath);
    }

    public static boolean isVivoOldDevice() {
        boolean vivoDevice = false;
        String brand = DeviceUtils.getBrand();
        if (TextUtils.isEmpty(brand)) brand = "";
        else brand = brand.toLowerCase();
        // Returns true only when the lowercased brand contains the checked substring and the API
        // level lies from M to N_MR1 inclusive: level 24 yields true, while 22 and 26 yield false.
        if (brand.contains("vivo"))
            vivoDevice = true;
        if (vivoDevice) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                vivoDevice = false;
            else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                vivoDevice = false;
        }
        return vivoDevice;
    }

    public void release() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Logger2.logError(TAG, "close error=" + e.toString());
            }
        }
        if (extractor != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            extractor.release();
        }
    }

    public void reset() {
    }

    public int readFrame(DecoderInputBuffer buffer, boolean formatRequired) {
        // data is null when no codec input buffer was assigned, so there is nowhere to read into.
        if (buffer == null || buffer.data == null || extractor == null) {
            return C.RESULT_NOTHING_READ;
        }
        return readSample(buffer);
    }

    @TargetApi(16)
    public final int readSample(DecoderInputBuffer buffer) {
        if (extractor == null) return 0;
        try {
            // Seeking to the closest sync sample before every read makes each call return that
            // sample again, because the next seek undoes the advance below.
            extractor.seekTo(buffer.timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            int size = extractor.readSampleData(buffer.data, 0);
            // readSampleData returns a negative size when no sample is left, so advance runs only
            // after a real read.
            if (size > 0)
                extractor.advance();
            return size;
        } catch (Exception e) {
            Logger2.logError(TAG, "seek error=" + e.toString());
        }
        return 0;
    }

    @TargetApi(16)
    public final void initExtractor(boolean encrypted, String uriPath, String proxyPath) {
        Logger2.logWarning(TAG, "initMediaExtractor uriPath=" + uriPath);
        try {
            extractor = new MediaExtractor();
            if (encrypted) {
                // The data-source route needs API 23 for MediaDataSource, an index, an open file
                // and a false brand check; if any of these is missing, reading falls back to
                // proxyPath.
                if (encryptIndex != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && file != null && !isVivoOldDevice()) {
                    Logger2.logWarning(TAG, "encrypted video, use decryptMediaSource...");
                    EncryptedMediaDataSource encryptedMediaDataSource = new EncryptedMediaDataSource(encryptIndex, file);
                    extractor.setDataSource(encryptedMediaDataSource);
                } else {
                    Logger2.logWarning(TAG, "encrypted video, use localHttpProxy...");
                    extractor.setDataSource(proxyPath);
                }
            } else {
                Logger2.logWarning(TAG, "normal video, use normal path...");
                extractor.setDataSource(uriPath);
            }

            // Only the first track whose MIME type starts with video/ is selected; if none
            // matches, no track is selected.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "mediaExtractor setDataSource error=" + e.toString());
        }
    }

}
