/*
 * Creates the view that video is drawn on and sizes it for the current layout mode. createSurface
 * picks a texture, surface or spherical view and registers this object as its callback.
 * attachPlayer supplies the PlaybackControl that reports the video size, and bindSurface hands the
 * view to a Player. onMeasure dispatches on videoMode to one measure routine, and most paths end
 * in setSurfaceSize, which also reapplies scaleRatio. Surface lifecycle callbacks are forwarded to
 * the attached control, and release clears the surface and context so later measure and layout
 * calls return early.
 */
package com.dravovio.player.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import device.DeviceUtils;
import device.Logger2;
import player.control.PlaybackControl;
import app.player.Player;
import app.surface.SurfaceCallback;

/**
 * Video Surface Provider
 */
public class SurfaceProvider implements SurfaceCallback {

    public final String TAG = "QT_SurfaceProvider";
    public VideoSurface videoSurface;
    /**
     * Set by attachPlayer and cleared by release. onMeasure, measureFitXY, measureAspectRatio and
     * setVideoLayout do nothing while it is false.
     */
    public boolean playerAttached;
    /**
     * Video layout mode
     */
    public int videoMode = 1;
    public PlaybackControl listener;
    /**
     * Written only by onConfigurationChanged, and only on API 26 and above. The measure routines
     * here read the screen size from DeviceUtils or the parent view instead.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public Context appContext;
    /**
     * The scale applied to both axes of the surface view; setSurfaceSize reapplies it after every
     * resize.
     */
    public float scaleRatio = 1.0f;

    public SurfaceProvider(Context context) {
        // Keeping the application context instead of the given one means a passed-in Activity is
        // not held by this object.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onSurfaceReady() {
        // Each surface callback does nothing until attachPlayer has set a listener.
        if (listener != null) {
            listener.release2();
        }
    }

    @Override
    public void onSurfaceCreated() {
        if (listener != null) {
            listener.start2();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (listener != null) {
            listener.pause2();
        }
    }

    @Override
    public int getViewType() {
        // Returns the listener's session id, or -1 before a player is attached.
        if (listener != null) {
            return listener.getSessionId();
        }
        return -1;
    }

    /**
     * Types 1 and 3 and any unknown value replace videoSurface. Type 2 reuses the current one, and
     * creates the default surface when there is none yet.
     */
    public VideoSurface createSurface(int surfaceType) {
        // Whatever the type, videoSurface is non-null after this switch. The new or kept surface
        // gets this object as its callback again.
        switch (surfaceType) {
            case 1:
                videoSurface = new VideoTextureView(appContext);
                break;
            case 2:
                // type 2 keeps the current surface
                if (videoSurface != null) {
                    break;
                }
                videoSurface = new VideoSurfaceView(appContext);
                break;
            case 3:
                SphericalGLSurfaceView surfaceView = new SphericalGLSurfaceView(appContext);
                videoSurface = new VideoSurface.SphericalSurface(surfaceView);
                break;
            default:
                videoSurface = new VideoSurfaceView(appContext);
                break;
        }
        Logger2.logWarning(TAG, "surfaceType = " + surfaceType + " SURFACE_TYPE = " + videoSurface.getSurfaceType());
        videoSurface.setCallBack(this);
        return videoSurface;
    }

    public int getSurfaceType() {
        int type = -1;
        if (null != videoSurface) {
            type = videoSurface.getSurfaceType();
        }
        return type;
    }

    @Override
    public void onSurfaceResized() {
        Logger2.logInfo(TAG, "onSurfaceDetachedFromWindow");
        if (listener != null) {
            listener.stop();
        }
    }

    public int getLayoutMode() {
        return videoMode;
    }

    public final boolean measureFitXY(int widthMeasureSpec, int heightMeasureSpec) {

        // Fills the whole measured area regardless of the video's aspect.
        if (!playerAttached || listener == null || videoSurface == null) {

            return false;
        }
        Logger2.logInfo(TAG, "onMeasureFitXY");
        // With Integer.MIN_VALUE as the default, an UNSPECIFIED spec yields a negative size, which
        // the check below sends to the 320x240 fallback. AT_MOST and EXACTLY specs yield the spec
        // size.
        int defaultW = View.getDefaultSize(Integer.MIN_VALUE, widthMeasureSpec);
        int defaultH = View.getDefaultSize(Integer.MIN_VALUE, heightMeasureSpec);
        // A rotated texture is sized in its unrotated frame, so a portrait area is swapped; for
        // example, 1080x1920 becomes 1920x1080.
        if (isRotatedTexture() && defaultW < defaultH) {
            int temp = defaultH;
            defaultH = defaultW;
            defaultW = temp;
        }
        if (defaultW > 0 && defaultH > 0) {
            setSurfaceSize(defaultW, defaultH);
        } else {
            applySizeWithFallback(0, 0);
        }
        return true;
    }

    public final boolean measureAspectWidth(int widthMeasureSpec, int heightMeasureSpec) {

        // Fills the width, derives the height from the video aspect, and caps it at the available
        // height. Example: a 1080x1920 area and a 1920x1080 video give height 1080*1080/1920 =
        // 607, so the size is 1080x607. It has no null check of its own and relies on onMeasure
        // having checked listener.
        int defaultW = View.getDefaultSize(Integer.MIN_VALUE, widthMeasureSpec);
        int defaultH = View.getDefaultSize(Integer.MIN_VALUE, heightMeasureSpec);
        int videoW = listener.getVideoWidth();
        int videoH = listener.getVideoHeight();

        if (defaultW > 0 && defaultH > 0 && videoW > 0 && videoH > 0) {
            int height = (int) (videoH * defaultW * 1.0f / videoW);
            setSurfaceSize(defaultW, Math.min(height, defaultH));
        } else {
            applySizeWithFallback(0, 0);
        }
        return true;

    }

    public final boolean measureAspectFit(int widthMeasureSpec, int heightMeasureSpec) {

        if (listener == null || videoSurface == null) {

            return false;
        }
        int videoW = listener.getVideoWidth();
        int videoH = listener.getVideoHeight();
        // For a rotated texture the video dimensions are swapped first, so the aspect is compared
        // with the frame as shown.
        if (isRotatedTexture()) {
            int tmp = videoW;
            videoW = videoH;
            videoH = tmp;
        }
        // Without a usable video size the block below is skipped and these defaults pass straight
        // to setSurfaceSize.
        int defaultW = View.getDefaultSize(videoW, widthMeasureSpec);
        int defaultH = View.getDefaultSize(videoH, heightMeasureSpec);

        if (videoW > 0 && videoH > 0) {
            int leftSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int leftSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);

            int rightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int rightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (isRotatedTexture() && leftSpecSize < rightSpecSize) {
                int tmp = leftSpecSize;
                leftSpecSize = rightSpecSize;
                rightSpecSize = tmp;
            }

            // With both sides fixed, the side that is too long for the video aspect is shrunk,
            // using cross products instead of division. Example: a 1920x1080 area and a 640x480
            // video give 640*1080 < 1920*480, so width = 1080*640/480 = 1440 and the size is
            // 1440x1080.
            if (leftSpecMode == View.MeasureSpec.EXACTLY && rightSpecMode == View.MeasureSpec.EXACTLY) {

                defaultW = leftSpecSize;
                defaultH = rightSpecSize;
                if (videoW * defaultH < defaultW * videoH) {
                    defaultW = defaultH * videoW / videoH;
                } else if (videoW * defaultH > defaultW * videoH) {
                    defaultH = defaultW * videoH / videoW;
                }
            } else if (leftSpecMode == View.MeasureSpec.EXACTLY) {

                // With only the width fixed, the height follows the aspect and is clipped to an
                // AT_MOST limit; the next branch mirrors this for height.
                defaultW = leftSpecSize;
                defaultH = videoH * defaultW / videoW;
                if (rightSpecMode == View.MeasureSpec.AT_MOST && defaultH > rightSpecSize) {
                    defaultH = rightSpecSize;
                }
            } else if (rightSpecMode == View.MeasureSpec.EXACTLY) {

                defaultH = rightSpecSize;
                defaultW = videoW * defaultH / videoH;
                if (leftSpecMode == View.MeasureSpec.AT_MOST && defaultW > leftSpecSize) {
                    defaultW = leftSpecSize;
                }
            } else {

                // With neither side fixed, the sizes are the getDefaultSize results: the video
                // size under UNSPECIFIED, the spec size under AT_MOST. The side with the smaller
                // video-to-area ratio is recomputed from the other, so the video fits inside.
                double widthRatio = videoW * 1.0 / defaultW;
                double heightRatio = videoH * 1.0 / defaultH;
                if (widthRatio <= heightRatio) {
                    defaultW = (int) (defaultH / (1.0 * videoH) * videoW);
                } else {
                    defaultH = (int) (defaultW / (videoW * 1.0) * videoH);
                }
            }
        }

        setSurfaceSize(defaultW, defaultH);
        return true;
    }

    /**
     * width，height为视频实际的宽高
     */
    public final boolean measureKeepOrigin(int widthMeasureSpec, int heightMeasureSpec) {

        Logger2.logInfo(TAG, "measureKeepOrigin");

        // Relies on onMeasure having checked listener.
        int videoW = listener.getVideoWidth();
        int videoH = listener.getVideoHeight();
        if (appContext != null) {
            int sw = DeviceUtils.getScreenWidth(appContext);
            int sh = DeviceUtils.getScreenHeight(appContext);
            // When the surface has a ViewGroup parent, the parent's size replaces the screen size
            // as the display area. A parent not yet laid out reports 0x0, so any positive video
            // size then takes the fit path.
            if (videoSurface != null && videoSurface.getSurfaceView() != null && videoSurface.getSurfaceView().getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) videoSurface.getSurfaceView().getParent();
                sw = parent.getWidth();
                sh = parent.getHeight();
            }
            /**
             * 视频宽高超出显示区域时，调用fit适配
             */
            if (videoW > sw || videoH > sh) {

                // The raw video size is applied first and then replaced by the fit size. A zero
                // size falls back to 320x240.
                applySizeWithFallback(videoW, videoH);
                measureAspectFit(widthMeasureSpec, heightMeasureSpec);
                return true;
            }
        }

        // The swap comes after the overflow check, so the area is compared with the raw, unswapped
        // video size.
        if (isRotatedTexture()) {
            int tmp = videoH;
            videoH = videoW;
            videoW = tmp;
        }

        // Example: a 640x360 video in a 1080x1920 parent is drawn at exactly 640x360.
        setSurfaceSize(videoW, videoH);
        return true;
    }


    public final boolean measureAspectRatio(int widthMeasureSpec, int heightMeasureSpec) {

        if (!playerAttached || listener == null || videoSurface == null) {

            return false;
        }
        int videoW = listener.getVideoWidth();
        int videoH = listener.getVideoHeight();
        // Without a known video size, the fallback size is applied and false is returned.
        if (videoW <= 0 || videoH <= 0) {

            applySizeWithFallback(0, 0);
            return false;
        }

        int defaultW = View.MeasureSpec.getSize(widthMeasureSpec);
        int defaultH = View.MeasureSpec.getSize(heightMeasureSpec);
        float sWHRatio = 1f * defaultW / defaultH;
        float videoWHRatio = 1f * videoW / videoH;
        float defaultRatio = videoWHRatio;
        boolean isViewRatio;
        // Modes 4, 5 and 6 replace the video aspect with 16:9, 4:3 and 2:1. Mode 7 keeps the
        // video's own aspect.
        switch (videoMode) {
            case 4:
                defaultRatio = 16 / 9f;
                break;
            case 5:
                defaultRatio = 4 / 3f;
                break;
            case 6:
                defaultRatio = 2;
                break;

        }

        /**
         * 目标比例是否比显示区域更宽
         */
        isViewRatio = defaultRatio > sWHRatio;

        switch (videoMode) {

            /**
             * 固定比例
             */
            case 4:
            case 5:
            case 6: {
                // Fixed ratios fit inside the area: a ratio wider than the area keeps the width.
                // Example: in a 1080x1920 area, mode 4 gives 16/9 > 0.5625, so height =
                // 1080/(16/9) = 607.
                if (isViewRatio) {
                    defaultH = (int) (defaultW / defaultRatio);
                } else {
                    defaultW = (int) (defaultH * defaultRatio);
                }
                break;
            }
            case 7: {
                // Mode 7 fills the area instead and lets the other side overflow. Example: a
                // 1080x1920 area and a 1920x1080 video give 1.777 > 0.5625, so width = 1920*16/9 =
                // 3413, for a size of 3413x1920.
                if (isViewRatio) {
                    defaultW = (int) (defaultH * defaultRatio);
                } else {
                    defaultH = (int) (defaultW / defaultRatio);
                }
                // For a rotated texture that covers at least the whole screen, the size is clamped
                // to the screen.
                if (isRotatedTexture() && null != appContext) {
                    if (defaultW >= DeviceUtils.getScreenWidth(appContext) && defaultH >= DeviceUtils.getScreenHeight(appContext)) {
                        defaultW = DeviceUtils.getScreenWidth(appContext);
                        defaultH = DeviceUtils.getScreenHeight(appContext);
                    }
                }
                break;
            }
            default: {
                // onMeasure routes only modes 4 to 7 here, so this branch is reached only by
                // direct calls. It keeps the aspect but never grows past the video's own size.
                // Example: a 640x360 video in a 1080x1920 area gives width = min(640, 1080) = 640
                // and height = 640/1.777 = 360.
                if (isViewRatio) {
                    defaultW = Math.min(videoW, defaultW);
                    defaultH = (int) (defaultW / defaultRatio);
                } else {
                    defaultH = Math.min(videoH, defaultH);
                    defaultW = (int) (defaultH * defaultRatio);
                }
                break;
            }
        }
        // As in measureFitXY, a portrait result is swapped for a rotated texture.
        if (isRotatedTexture() && defaultW < defaultH) {
            int tmp = defaultH;
            defaultH = defaultW;
            defaultW = tmp;
        }

        setSurfaceSize(defaultW, defaultH);
        return true;
    }

    public final boolean isRotatedTexture() {
        if (videoSurface == null) {
            return false;
        }
        boolean isRotateTexture = false;
        View sureface = videoSurface.getSurfaceView();
        // Only a VideoTextureView that reports needing a rotation fix counts.
        if (sureface instanceof VideoTextureView && ((VideoTextureView) sureface).needsRotationFix()) {
            isRotateTexture = true;
        }
        return isRotateTexture;
    }

    public void setSphericalCoords(int coordsModel, boolean isOpenTouch) {
        if (videoSurface.getSurfaceView() instanceof SphericalGLSurfaceView) {
            SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) videoSurface.getSurfaceView();
            // The fork's C(coordsModel, isOpenTouch) set the projection model and touch control;
            // ExoPlayer 2.19's view takes the model as its default stereo mode and has no touch switch.
            // Without a spherical surface nothing happens, but a null videoSurface throws.
            sphericalGLSurfaceView.setDefaultStereoMode(coordsModel);
        }
    }

    public void enableSensorRotation() {
        // Sensor rotation is switched on only for a spherical view; other surfaces ignore the
        // call.
        if (videoSurface.getSurfaceView() instanceof SphericalGLSurfaceView) {
            ((SphericalGLSurfaceView) videoSurface.getSurfaceView()).setUseSensorRotation(true);
        }
    }

    public void setVideoSizeAndRotation(int videoWidth, int videoHeight, int rotation) {

        // Ignored when no surface has been created yet.
        if (videoSurface != null) {
            videoSurface.setSurfaceLayout(videoWidth, videoHeight, rotation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.logInfo(TAG, "onConfigurationChanged");
        // Converts the new configuration's dp size to pixels; on older APIs the stored size stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= 26 && null != appContext) {
            screenWidth = DeviceUtils.dpToPx(appContext, newConfig.screenWidthDp);
            screenHeight = DeviceUtils.dpToPx(appContext, newConfig.screenHeightDp);
        }
    }


    @Override
    public boolean onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Returns false without measuring while the player or surface is missing.
        if (!playerAttached || listener == null || videoSurface == null) {

            return false;
        }
        // 0 原始尺寸, 2 按宽度, 3 铺满, 4-7 按比例, 其余 fit
        if (2 == videoMode) {

            return measureAspectWidth(widthMeasureSpec, heightMeasureSpec);
        } else if (3 == videoMode) {

            return measureFitXY(widthMeasureSpec, heightMeasureSpec);
        } else if (0 == videoMode) {
            return measureKeepOrigin(widthMeasureSpec, heightMeasureSpec);
        } else if (4 == videoMode
                || 5 == videoMode
                || 6 == videoMode
                || 7 == videoMode) {

            return measureAspectRatio(widthMeasureSpec, heightMeasureSpec);
        } else {
            return measureAspectFit(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void release() {
        // Clears state so later measure and layout calls return early. The listener reference
        // itself is kept.
        appContext = null;
        videoSurface = null;
        playerAttached = false;
    }

    public void attachPlayer(PlaybackControl listener) {
        // Measuring needs both this listener and a surface from createSurface, in either order.
        this.listener = listener;
        playerAttached = true;

    }


    public final void applySizeWithFallback(int width, int height) {
        // Each non-positive side falls back on its own; for example, (0, 480) becomes 320x480.
        int safeWidth = width > 0 ? width : 320;
        int safeHeight = height > 0 ? height : 240;
        if (videoSurface != null) {
            videoSurface.setSurfaceSize(safeWidth, safeHeight);
        }
    }

    public void bindSurface(Player player) {
        if (player == null || videoSurface == null) {
            return;
        }
        // getSurfaceType returns -1 with no surface, and types other than 0, 1 and 3 are left
        // unbound. The casts assume that type 1 is a TextureView and type 3 a SurfaceView.
        switch (getSurfaceType()) {
            case 0:
                player.setSurfaceHolder(videoSurface.getSurfaceHolder());
                break;
            case 1:
                TextureView ltv = (TextureView) videoSurface.getSurfaceView();
                player.setTextureView(ltv);
                break;
            case 3:
                SurfaceView xSurfaceView = (SurfaceView) videoSurface.getSurfaceView();
                player.setSurfaceView(xSurfaceView);
                break;
        }
    }

    public void setVideoLayout(int mode) {
        Logger2.logInfo(TAG, "setVideoLayout mode=" + mode);
        if (!playerAttached || listener == null || videoSurface == null) {
            return;
        }
        /**
         * 模式不变时重新应用当前缩放
         */
        if (mode == videoMode) {
            setVideoScale(scaleRatio);
        }
        // The new mode takes effect on the measure pass that requestLayout triggers.
        videoMode = mode;
        View view = videoSurface.getSurfaceView();
        if (view == null) {
            return;
        }
        view.requestLayout();
    }

    /**
     * 仅设置布局模式，不触发重新布局
     */
    public void setLayoutModeSilently(int mode) {
        // Unlike setVideoLayout this has no guard, so the mode can be set before a player or
        // surface exists.
        videoMode = mode;
    }

    public final void setSurfaceSize(int width, int height) {
        if (videoSurface == null) {
            return;
        }
        if (videoSurface.getSurfaceView() == null) {
            return;
        }
        videoSurface.setSurfaceSize(width, height);
        // Reapplied after every resize so that a chosen scale survives a relayout.
        setVideoScale(scaleRatio);
    }

    public void setVideoScale(float scale) {

        Logger2.logInfo(TAG, "setVideoScale scaleRatio = " + scale);
        // NaN is rejected before it is stored, so scaleRatio keeps its last valid value. Without a
        // surface, a valid value is still stored and is applied by the next setSurfaceSize.
        if (Float.isNaN(scale)) {

            return;
        }
        scaleRatio = scale;
        View surfaceView = null;
        if (videoSurface != null) {
            surfaceView = videoSurface.getSurfaceView();
        }
        if (surfaceView == null || Float.isNaN(scale)) {
            return;
        }
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
    }

    /**
     * 按当前模式重新布局
     */
    public void refreshVideoLayout() {

        setVideoLayout(videoMode);
    }
}
