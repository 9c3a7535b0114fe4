/*
 * Reads media metadata from a file path into a MetadataResult. It loads an FFmpeg-based retriever
 * by class name and falls back to FileDataSource when that fails, then opens the file, with
 * encryption parameters when an EncryptIndex is given. It queries each key in MetadataKeys.KEYS
 * and destroys the retriever afterwards. Only a null or empty path returns null, and a read
 * failure still returns the partly filled result.
 */
package metadata;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;

import app.util2.ClassLoaders;
import retriever.FFmpegFrameRetriever;
import media.FileDataSource;

import com.dravovio.library.encrypt.EncryptIndex;

public class MetadataRetriever {
    public static final String TAG = "b";

    /**
     * Synchronized on the class, so concurrent calls run one at a time.
     */
    public synchronized static MetadataResult retrieve(Context ctx, String inputFilePath, EncryptIndex encryptIndex) {

        if(inputFilePath == null || "".equals(inputFilePath)) {
            return null;
        }

        MetadataResult result = new MetadataResult();
        FFmpegFrameRetriever retriever = null;
        try {
            // Any failure to find or construct this class falls back to FileDataSource, so
            // retrieve never depends on the FFmpeg extension being present.
            Class<?> clazz = ClassLoaders.loadClass("com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            retriever = (FFmpegFrameRetriever) constructor.newInstance(ctx);
        } catch (Exception e) {
            retriever = new FileDataSource();
        }
        try {
            if (encryptIndex != null) {
                // This packs three bytes into one long, each masked to 8 bits so it cannot spill
                // into its neighbour. For example, key 3, type 1 and version 2 give
                // (3<<16)|(1<<8)|2 = 196866.
                long key = ((encryptIndex.getKey() & 0xffL) << 16)
                        | ((encryptIndex.getType() & 0xffL) << 8)
                        | (encryptIndex.getEncryptVersion() & 0xffL);
                retriever.setDataSource(inputFilePath, encryptIndex.getEncryptVideoLen(), encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), key);
            } else {
                retriever.setDataSource(inputFilePath);
            }
            String metadata_value;
            for (int i=0; i<MetadataKeys.KEYS.length; i++) {
                metadata_value = retriever.extractMetadata(MetadataKeys.KEYS[i]);
                // A null value means the key was not found, so the field keeps its "" default.
                if(metadata_value == null) {
                    // value not found, use default value
                } else {
                    switch (MetadataKeys.KEYS[i]) {
                        case "mime_type":
                            result.setMimeType(metadata_value);
                            break;
                        case "video_codec":
                            result.setVideoCodec(metadata_value);
                            break;
                        case "audio_codec":
                            result.setAudioCodec(metadata_value);
                            break;
                        case "rotate":
                            result.setVideoRotation(metadata_value);
                            break;
                        case "duration":
                            result.setDuration(metadata_value);
                            break;
                        case "filesize":
                            result.setFileSize(metadata_value);
                            break;
                        case "video_width":
                            result.setVideoWidth(metadata_value);
                            break;
                        case "video_height":
                            result.setVideoHeight(metadata_value);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "MetadataRetriever error=" + e.toString());
        } finally {
            if(retriever != null) {
                // Runs on success and on failure, so the retriever is always released.
                retriever.destroy();
            }
        }
        return result;
    }

    /**
     * This checks only that the class is present, so retrieve can still fall back if construction
     * fails.
     */
    public static boolean isAvailable(){
        return ClassLoaders.isClassPresent("com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever");
    }
}
