/*
 * Captures the frame the player shows and saves it as an image. A screenshot private event checks
 * storage permission (below Android R only), pauses the player and asks it for a frame; a bitmap
 * that comes back in a thumbnail player event goes to save. save first inserts the image into the
 * media store and resolves its file path. When that path is empty, it writes a JPEG under the
 * app's private cut folder, broadcasts a media scan and inserts that file instead. A toast then
 * reports the outcome.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dravovio.app.android.R;

import di.PlayerEvents;

import app.common2.ContextExtensionsKt;
import app.common2.ToastUtils;

import service.ServiceLocator;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import li.PlayerEventListener;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import player.proxy.PlayerFeatureHost;

import playback2.FileNameUtil;

import kotlin.jvm.functions.Function1;

/**
 * Handles the player's thumbnail event and the screenshot private event; it keeps no fields, so
 * each capture stands alone.
 */
public final class ScreenShotViewModel extends BaseViewModel {
    public ScreenShotViewModel(Context context) {
        // mask 2: the second constructor argument keeps its default
        super(context, null, 2, null);
    }

    @SuppressLint("SimpleDateFormat")
    private Pair<String, Bitmap> cut(Bitmap bitmap, Context context, String savePath) {
        if (bitmap.isRecycled()) {
            ToastUtils.showResourceToast(R.string.player_screen_capture_fail);
            return null;
        }
        FileOutputStream fileOutputStream = null;
        Bitmap scaledBitmap = null;
        String path = getPhotoPath(context, savePath);
        String timeFileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // A file with the same name is removed first; with millisecond names this needs two
        // captures in the same millisecond.
        File file = new File(path, timeFileName + ".jpg");
        if (file.exists()) {
            file.delete();
        }

        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // Scaling must run here, before the finally block recycles the source bitmap; scale
            // catches its own errors and returns null, so the returned pair can carry a null
            // bitmap.
            scaledBitmap = scale(bitmap, context.getResources().getDimensionPixelSize(R.dimen.meme_img_w));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // An empty or one-byte file counts as a failed write, and the leftover file is deleted
        // below.
        if (file.exists() && file.length() > 1) {
            return new Pair<>(file.getAbsolutePath(), scaledBitmap);
        }

        ToastUtils.showResourceToast(R.string.player_screen_capture_fail);
        if (file.exists()) {
            file.delete();
        }
        return null;
    }

    /**
     * Resolves filesDir/cut, or filesDir/cut/savePath when savePath is non-empty, and creates the
     * folders if they are missing; savePath "Clip" gives .../files/cut/Clip.
     */
    private String getPhotoPath(Context context, String savePath) {
        String pathStr;
        if (TextUtils.isEmpty(savePath)) {
            File dcimFile = new File(context.getFilesDir(), "cut");
            pathStr = dcimFile.getAbsolutePath();
        } else {
            pathStr = new File(new File(context.getFilesDir(), "cut"), savePath).getAbsolutePath();
        }
        File file = new File(pathStr);
        if (!file.exists()) {
            file.mkdirs();
        }
        return pathStr;
    }

    /**
     * Maps a media-store content URI to a file path by reading the DATA column of the first row;
     * any exception here reaches savePhotoToMedia, which catches it and returns an empty path.
     */
    private String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String fileStr = cursor.getString(column_index);
        cursor.close();
        return fileStr;
    }

    @Override
    public String getTag() {
        return "screenshot_vm";
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // The thumbnail event carries a bitmap under parcelable_data, and save ignores it when it
        // is null or recycled.
        if (eventCode == PlayerEventListener.EVENT_THUMBNAIL) {
            Bitmap bitmap = bundle.getParcelable("parcelable_data");
            Context context = get_context();
            save(context, bitmap);
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // The screenshot request is acted on and still passed to the base class, whose result is
        // returned.
        if (eventCode == PlayerEvents.EVENT_SCREENSHOT) {
            screenShot();
        }
        return super.onPrivateEvent(eventCode, bundle);
    }

    /**
     * Tries the media store first; an empty path from savePhotoToMedia triggers the private-folder
     * fallback through cut, which recycles the bitmap. The toast text depends only on path: the
     * failure text when it is empty, otherwise the saved-to text followed by the path.
     */
    private void save(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        String path = savePhotoToMedia(context, bitmap);
        // The fallback is passed the player title as a folder inside the private "cut" folder,
        // so an empty title lands in the "cut" folder itself.
        if (TextUtils.isEmpty(path)) {
            // The media store insert failed, so write the file directly instead
            PlayerFeatureHost playerFeatureHost = ServiceLocator.get(PlayerFeatureHost.class);
            String title = playerFeatureHost.getPlayerTitle();
            Pair<String, Bitmap> pair = cut(bitmap, context, title);
            Bitmap bmp = pair == null ? null : pair.getSecond();
            String cutPath = pair == null ? null : pair.getFirst();
            // Both values must be present: cutPath is the file that gets scanned and inserted,
            // while bmp only serves as a success check here.
            if (bmp != null && cutPath != null) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(cutPath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
                try {
                    // Inserts the written JPEG into the media store from its file path; a failure
                    // is only logged.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), cutPath, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String tips;
        final Resources resources = context.getResources();
        if (TextUtils.isEmpty(path)) {
            tips = resources.getString(R.string.player_ui_screenshot_failed);
        } else {
            tips = resources.getString(R.string.video_saved_to) + path;
        }
        ToastUtils.showShortToast(tips);
    }

    /**
     * Scales uniformly so the result is width pixels wide and keeps its aspect ratio: a 1920x1080
     * frame with width 480 uses factor 0.25 and becomes 480x270. Any exception yields null.
     */
    private Bitmap scale(Bitmap bitmap, int width) {
        try {
            float toSize = width * 1.0f;
            float scale = toSize / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    private void screenShot() {
        // From Android R (API 30) the storage permission is not checked; below that, capture goes
        // ahead unless the permission is denied. Otherwise the player feature host asks for it,
        // and the callback either captures or shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(get_context(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            screenShotInternal();
            // mask 4: the bundle argument keeps its default. "full" answers only the screenshot
            // code (its white flash, BaseFullScreenController.onPrivateEvent); nothing read the
            // report code sent here before, so the flash never showed.
            this.notifyReceiverPrivateEvent("full", PlayerEvents.EVENT_SCREENSHOT, null);
        } else {
            PlayerFeatureHost playerFeatureHost = ServiceLocator.get(PlayerFeatureHost.class);
            // invoke unboxes the result and forwards it to onPermissionResult, which repeats the
            // capture-and-notify branch above when granted.
            playerFeatureHost.requestPermission(new Function1<Boolean, Unit>() {

                public final void onPermissionResult(boolean granted) {
                    if (granted) {
                        screenShotInternal();
                        ScreenShotViewModel.this.notifyReceiverPrivateEvent("full", PlayerEvents.EVENT_SCREENSHOT, null);
                    } else {
                        String tip = get_context().getResources().getString(R.string.palyer_ui_system_file);
                        ToastUtils.showShortToast(tip);
                    }
                }

                @Override
                public Unit invoke(Boolean granted) {
                    onPermissionResult(granted);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private void screenShotInternal() {
        // The player pauses and is asked for the frame it shows; the bitmap arrives later through
        // the save-bitmap player event handled in onPlayerEvent.
        requireAssistPlay().getPlayer().pause();
        requireAssistPlay().getPlayer().captureFrame();
        ContextExtensionsKt.trackPlayAction(TuplesKt.to("type", "video"),
                TuplesKt.to("from", "video_play"),
                TuplesKt.to("act", "screenshot"));
    }

    /**
     * Inserts the bitmap into the media store under a name FileNameUtil builds from the current
     * time, resolves the returned URI to a file path, broadcasts a scan for it and returns its
     * absolute path. A null or empty URI and any exception both give an empty string, which save
     * treats as failure.
     */
    public final String savePhotoToMedia(Context context, Bitmap image) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String insertImage = MediaStore.Images.Media.insertImage(resolver, image, FileNameUtil.getFileName(System.currentTimeMillis()), null);
            if (TextUtils.isEmpty(insertImage)) {
                return "";
            }
            String path = getRealPathFromURI(Uri.parse(insertImage), context);
            File newFile = new File(path);
            updatePhotoMedia(newFile, context);
            return newFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Broadcasts a media-scanner request for one file; save builds the same intent inline for the
     * fallback file.
     */
    private void updatePhotoMedia(File dirFile, Context context) {
        Intent mediaScanIntent = new Intent();
        mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(dirFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
