package app.media5;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.Set;

import app.context.CommonEnv;

import app.prisaza.PrisaZaExtKt;

import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import xmedia.storage.MediaStoreUris;
import xmedia.storage.MediaType2;

public interface MediaStoreApi {

    MediaType2 getMediaType();

    Object insertMedia(String fileFullPathName, String mimeType, String fileName, boolean autoRemove, Function2<? super Long, ? super Long, Unit> function2, Continuation<? super Uri> continuation);

    public static final class MediaStoreNotifier {

        // Registers the file with the media store and the media scanner; resumes with the scanned Uri, or null if the insert is rejected.
        public static final Object notifyMediaAdd(final MediaStoreApi mediaStoreApi, final String str, final Continuation<? super Uri> continuation) {
            // Wraps the caller's continuation so it is resumed at most once; the result is
            // returned either directly or as the suspended marker.
            SafeContinuation safeContinuation = new SafeContinuation(po.b_2.b(continuation));
            final Continuation resultContinuation = safeContinuation;
            PrisaZaExtKt.logDebug("DefaultMediaStoreApi -> notifyMediaAdd path = " + str);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_data", str);
            final Context context = CommonEnv.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            final ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "CommonEnv.getContext().contentResolver");
            Uri uri = null;
            try {
                MediaStoreUris mediaStoreUris = MediaStoreUris.INSTANCE;
                // The content URI is picked from the path and this API's media type, and "_data"
                // carries the full path for the new row.
                uri = contentResolver.insert(mediaStoreUris.getUriForPath(str, mediaStoreApi.getMediaType()), contentValues);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException ends the call with a null Uri; on API 29+ the known
                // external volume names are logged to show why the URI was refused.
                if (Build.VERSION.SDK_INT >= 29) {
                    Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(CommonEnv.getContext());
                    Intrinsics.checkNotNullExpressionValue(externalVolumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
                    StringBuilder sbAppend = new StringBuilder().append("volumeNames = ").append(externalVolumeNames).append("  parseVideoExternalUri = ");
                    MediaStoreUris mediaStoreUris2 = MediaStoreUris.INSTANCE;
                    PrisaZaExtKt.logWarning$default(sbAppend.append(mediaStoreUris2.getUriForPath(str, mediaStoreApi.getMediaType())).toString(), null, 2, null);
                } else {
                    StringBuilder sbAppend2 = new StringBuilder().append("parseVideoExternalUri = ");
                    MediaStoreUris mediaStoreUris3 = MediaStoreUris.INSTANCE;
                    PrisaZaExtKt.logError(sbAppend2.append(mediaStoreUris3.getUriForPath(str, mediaStoreApi.getMediaType())).toString(), e);
                }
                Result.Companion companion = Result.Companion;
                // Resuming before getOrThrow lets the call return null at once instead of
                // suspending.
                safeContinuation.resumeWith(Result.a(null));
                Object orThrow = safeContinuation.getOrThrow();
                // Only a suspended result is reported to the debug probes; a value already present
                // is returned as is.
                if (orThrow == po.c_2.c()) {
                    DebugProbesKt.probeCoroutineSuspended(continuation);
                }
                return orThrow;
            }
            // The broadcast carries the inserted Uri, which may be null if the resolver rejected
            // the insert without throwing.
            CommonEnv.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            // The coroutine resumes only when the scanner calls back, so the result is the
            // scanner's Uri, not the one from insert.
            MediaScannerConnection.scanFile(CommonEnv.getContext(), new String[]{str}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String str2, Uri uri2) {
                    Continuation continuation2 = resultContinuation;
                    Result.Companion companion2 = Result.Companion;
                    continuation2.resumeWith(Result.a(uri2));
                    PrisaZaExtKt.logDebug("DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = " + str2 + "  uri = " + uri2);
                }
            });
            // Normally suspends here until onScanCompleted fires.
            Object orThrow2 = safeContinuation.getOrThrow();
            if (orThrow2 == po.c_2.c()) {
                DebugProbesKt.probeCoroutineSuspended(continuation);
            }
            return orThrow2;
        }
    }
}
