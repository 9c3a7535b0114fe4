/*
 * Chooses MediaStore content URIs and column names for each MediaType2. Below API 29 only the
 * fixed external URIs of video, audio and images are available, and DOWNLOADS is rejected; from
 * API 29 on, URIs are built per storage volume. getContentUri is the entry point for a file path.
 * On API 29 and above it looks for an external volume whose name appears as a directory in the
 * path and asks getVolumeContentUri for that volume. Otherwise it falls back to
 * getPrimaryContentUri.
 */
package xmedia.storage;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.context.AppContextHolder;

public final class MediaStoreUris {

    public static final MediaStoreUris INSTANCE = new MediaStoreUris();

    public final Uri getPrimaryContentUri(MediaType2 mediaType) {
        Uri uri;
        String expression;
        Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
        // Before API 29 there is no volume-specific lookup, so the single EXTERNAL_CONTENT_URI of
        // each type is used.
        if (Build.VERSION.SDK_INT < 29) {
            switch (mediaType) {
                case VIDEO:
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    expression = "MediaStore.Video.Media.EXTERNAL_CONTENT_URI";
                    break;
                case AUDIO:
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    expression = "MediaStore.Audio.Media.EXTERNAL_CONTENT_URI";
                    break;
                case IMAGE:
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    expression = "MediaStore.Images.Media.EXTERNAL_CONTENT_URI";
                    break;
                case DOWNLOADS:
                    // MediaStore.Downloads exists only from API 29, so callers on older devices
                    // get an IllegalArgumentException for DOWNLOADS.
                    throw new IllegalArgumentException("MediaStore.Downloads can't use before API level 29");
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Intrinsics.checkExpressionValueIsNotNull(uri, expression);
            return uri;
        }
        switch (mediaType) {
            case VIDEO: {
                // "external_primary" is the name of the primary shared storage volume, the
                // VOLUME_EXTERNAL_PRIMARY constant.
                Uri contentUri = MediaStore.Video.Media.getContentUri("external_primary");
                Intrinsics.checkExpressionValueIsNotNull(contentUri, "MediaStore.Video.Media.g\u2026.VOLUME_EXTERNAL_PRIMARY)");
                return contentUri;
            }
            case AUDIO: {
                Uri contentUri = MediaStore.Audio.Media.getContentUri("external_primary");
                Intrinsics.checkExpressionValueIsNotNull(contentUri, "MediaStore.Audio.Media.g\u2026.VOLUME_EXTERNAL_PRIMARY)");
                return contentUri;
            }
            case IMAGE: {
                Uri contentUri = MediaStore.Images.Media.getContentUri("external_primary");
                Intrinsics.checkExpressionValueIsNotNull(contentUri, "MediaStore.Images.Media.\u2026.VOLUME_EXTERNAL_PRIMARY)");
                return contentUri;
            }
            case DOWNLOADS: {
                Uri contentUri = MediaStore.Downloads.getContentUri("external_primary");
                Intrinsics.checkExpressionValueIsNotNull(contentUri, "MediaStore.Downloads.get\u2026.VOLUME_EXTERNAL_PRIMARY)");
                return contentUri;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getDisplayNameColumn(MediaType2 mediaType) {
        Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
        switch (mediaType) {
            case VIDEO:
            case AUDIO:
            case IMAGE:
            case DOWNLOADS:
                // All four types share the "_display_name" column, the MediaColumns display name.
                return "_display_name";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @RequiresApi(29)
    public final Uri getVolumeContentUri(MediaType2 mediaType, String volumeName) {
        Uri contentUri;
        String expression;
        // Unlike the other methods, this one does not null-check mediaType, so a null fails in
        // this switch with a NullPointerException; volumeName is passed straight to getContentUri.
        switch (mediaType) {
            case VIDEO:
                contentUri = MediaStore.Video.Media.getContentUri(volumeName);
                expression = "MediaStore.Video.Media.getContentUri(volumeName)";
                break;
            case AUDIO:
                contentUri = MediaStore.Audio.Media.getContentUri(volumeName);
                expression = "MediaStore.Audio.Media.getContentUri(volumeName)";
                break;
            case IMAGE:
                contentUri = MediaStore.Images.Media.getContentUri(volumeName);
                expression = "MediaStore.Images.Media.getContentUri(volumeName)";
                break;
            case DOWNLOADS:
                contentUri = MediaStore.Downloads.getContentUri(volumeName);
                expression = "MediaStore.Downloads.getContentUri(volumeName)";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Intrinsics.checkExpressionValueIsNotNull(contentUri, expression);
        return contentUri;
    }

    @RequiresApi(29)
    public final String getPendingColumn(MediaType2 mediaType) {
        Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
        switch (mediaType) {
            case VIDEO:
            case AUDIO:
            case IMAGE:
            case DOWNLOADS:
                // "is_pending" marks rows that are still being written; the column exists only
                // from API 29, in line with the annotation.
                return "is_pending";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final Uri getContentUri(String path, MediaType2 mediaType) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
        if (Build.VERSION.SDK_INT >= 29) {
            // The system supplies the names, for example "external_primary" plus one lowercase id
            // per mounted removable volume.
            Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(AppContextHolder.getAppContext());
            Intrinsics.checkExpressionValueIsNotNull(externalVolumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
            // Uses the volume whose directory appears in the path, else the primary volume.
            for (String volumeName : externalVolumeNames) {
                String separator = File.separator;
                // The match ignores case and needs a separator on both sides, so path
                // /storage/1a2b-3c4d/Movies/a.mp4 matches volume "1a2b-3c4d", while a name found
                // only at the end of the path does not; the first match in set order wins.
                if (StringsKt.contains(path, separator + volumeName + separator, true)) {
                    Intrinsics.checkExpressionValueIsNotNull(volumeName, "volumeName");
                    return getVolumeContentUri(mediaType, volumeName);
                }
            }
        }
        // Reached below API 29, or when no volume name appears in the path, as with a typical
        // /storage/emulated/0 path, which holds no /external_primary/ segment.
        return getPrimaryContentUri(mediaType);
    }
}
