/*
 * Shows a small video preview with two time labels while a seek is being dragged, as a layer
 * driven by private seek-preview events. On an update event it inflates the preview stub once,
 * sizes the texture view from the video's orientation, records the position where the drag began,
 * and formats the absolute and relative times through one shared builder and formatter. When the
 * player reports buffering it also sets the player's seek position and hands the texture view to
 * the player. The surface is detached on the end event, on a -1 message to the main-looper
 * handler, when the texture is destroyed, on unbind and when a new data source is set. createView
 * must run before the first update event, because it sets layoutBinding, and bindAssistPlay must
 * run before it too, because getAssistPlay throws when nothing is bound.
 */
package app.player.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.player.ui.databinding.LayoutControllerSeekPreviewBinding;
import com.player.ui.databinding.ViewStubSeekbarImgbgBinding;

import device.DeviceUtils;
import app.common2.DrawableFactory;

import ci.PlayerStateGetter;

import di.AssistPlay2;
import di.AssistPlayBinder;

import di.PlayerEvents;
import li.PlayerEventListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import media.player.Player;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

public final class SeekPreviewController
        extends BaseAdLayer
        implements AssistPlayBinder, TextureView.SurfaceTextureListener {

    /**
     * Runs on the main looper and is handed to the player in attachSurface. A message whose what
     * is -1 detaches the preview surface on the main thread, and every other code falls through to
     * the default Handler handling.
     */
    @SuppressLint("HandlerLeak")
    public final class PreviewHandler extends Handler {

        public PreviewHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (msg.what == -1) {
                detachSurface();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Stays null until bindAssistPlay; getAssistPlay throws while it is null, but detachSurface
     * checks it first.
     */
    public AssistPlay2 assistPlay;
    public final Lazy formatter$delegate;
    public final Lazy handler$delegate;
    /**
     * Guards the one-time stub inflation in ensureInflated.
     */
    public boolean inflated;
    public LayoutControllerSeekPreviewBinding layoutBinding;
    /**
     * Position in milliseconds when the current drag began, or -1 when no drag is in progress; the
     * end event resets it.
     */
    public long basePosition;
    /**
     * Keeps attachSurface and detachSurface from running twice in a row.
     */
    public boolean surfaceAttached;
    public ViewStubSeekbarImgbgBinding surfaceBinding;
    public boolean surfaceReady;
    public int previewHeight;
    /**
     * -1 means the preview size must be recomputed on the next updateSize; only the width is
     * tested, and the height is always set together with it.
     */
    public int previewWidth;
    public final Lazy stringBuilder;

    public SeekPreviewController(final Context context) {
        super(context);

        Intrinsics.checkNotNullParameter(context, "context");
        final class HandlerSupplier extends Lambda<PreviewHandler> implements Function0<PreviewHandler> {
            public HandlerSupplier() {
                super(0);
            }

            @Override
            public final PreviewHandler invoke() {
                return new PreviewHandler();
            }

        }
        // The handler is created only on first use, which is the first time the surface is
        // attached.
        this.handler$delegate = LazyKt.lazy(new HandlerSupplier());
        this.previewWidth = -1;
        this.previewHeight = -1;
        this.basePosition = -1L;
        this.stringBuilder = LazyKt.lazy(BuilderSupplier.INSTANCE);
        final class FormatterSupplier extends Lambda<Formatter> implements Function0<Formatter> {
            public FormatterSupplier() {
                super(0);
            }

            @Override
            public final Formatter invoke() {
                return new Formatter(sharedBuilder(SeekPreviewController.this), Locale.getDefault());
            }

        }
        // The formatter writes into the lazily created shared builder, so every call to format
        // appends to that builder's contents.
        this.formatter$delegate = LazyKt.lazy(new FormatterSupplier());
    }

    // The formatter writes into the same builder that formatTime clears before each use.
    public static final StringBuilder sharedBuilder(SeekPreviewController controller) {
        return controller.getStringBuilder();
    }

    /**
     * The first call also forces creation of the builder, through sharedBuilder.
     */
    public final Formatter getFormatter() {
        return (Formatter) formatter$delegate.getValue();
    }

    public final StringBuilder getStringBuilder() {
        return (StringBuilder) stringBuilder.getValue();
    }

    public final PreviewHandler getHandler() {
        return (PreviewHandler) handler$delegate.getValue();
    }

    /**
     * Inflates the seek-bar stub on the first call only, but recomputes the size on every call.
     * The inflate listener must be set before inflate(), because the listener fills surfaceBinding
     * and the lines after inflate() need it; in the other order checkNotNull would throw.
     */
    public final void ensureInflated() {
        if (!this.inflated) {
            this.inflated = true;
            LayoutControllerSeekPreviewBinding layoutControllerSeekPreviewBinding = this.layoutBinding;
            LayoutControllerSeekPreviewBinding layoutControllerSeekPreviewBinding2 = null;
            if (layoutControllerSeekPreviewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                layoutControllerSeekPreviewBinding = null;
            }
            layoutControllerSeekPreviewBinding.viewStubSeekbarImgbg.setOnInflateListener(
                    (stubOne, inflated) -> onSeekbarInflated(this, stubOne, inflated));
            LayoutControllerSeekPreviewBinding layoutControllerSeekPreviewBinding3 = this.layoutBinding;
            if (layoutControllerSeekPreviewBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                layoutControllerSeekPreviewBinding2 = layoutControllerSeekPreviewBinding3;
            }
            layoutControllerSeekPreviewBinding2.viewStubSeekbarImgbg.inflate();
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
            viewStubSeekbarImgbgBinding.videoSeekbarSurface.setSurfaceTextureListener(this);
            // Outline clipping needs API 21 or later, so older devices get square corners; the
            // radius is 4 dp.
            if (Build.VERSION.SDK_INT >= 21) {
                ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding2 = this.surfaceBinding;
                Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding2);
                viewStubSeekbarImgbgBinding2.videoSeekbarSurface.setClipToOutline(true);
                int b = DeviceUtils.dpToPx(getContext(), 4);
                ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding3 = this.surfaceBinding;
                Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding3);
                viewStubSeekbarImgbgBinding3.videoSeekbarSurface.setOutlineProvider(new RoundedOutlineProvider(b));
            }
        }
        // Does any work only while previewWidth is -1, so this is cheap on later events.
        updateSize();
    }

    /**
     * Binds the view the stub has just inflated and gives its container a rounded background: the
     * player_bg_65 colour with 8 dp corners.
     */
    public static final void onSeekbarInflated(SeekPreviewController seekPreviewController, ViewStub viewStub, View view) {
        Intrinsics.checkNotNullParameter(seekPreviewController, "this$0");
        seekPreviewController.surfaceBinding = ViewStubSeekbarImgbgBinding.bind(view);
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = seekPreviewController.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
        viewStubSeekbarImgbgBinding.linearLayout.setBackground(
                DrawableFactory.INSTANCE.createCornerDrawable(
                        seekPreviewController.getContext().getResources()
                                .getColor(com.dravovio.app.android.R.color.player_bg_65),
                        DeviceUtils.dpToPx(seekPreviewController.getContext(), 8)
                ));
    }

    /**
     * Landscape or square video, where width >= height, gets a 158x90 dp preview, and portrait
     * video gets 79x138 dp. For example, 1920x1080 gives 158x90 and 720x1280 gives 79x138. A video
     * that reports 0x0 counts as landscape. requestLayout is needed because changing the layout
     * params alone does not trigger a new measure.
     */
    public final void updateSize() {

        if (this.previewWidth == -1) {
            int width = getAssistPlay().getPlayer().getVideoWidth();
            int height = getAssistPlay().getPlayer().getVideoHeight();
            if (width >= height) {
                this.previewWidth = DeviceUtils.dpToPx(getContext(), 158);
                this.previewHeight = DeviceUtils.dpToPx(getContext(), 90);
            } else {
                this.previewWidth = DeviceUtils.dpToPx(getContext(), 79);
                this.previewHeight = DeviceUtils.dpToPx(getContext(), 138);
            }
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
            viewStubSeekbarImgbgBinding.videoSeekbarSurface.getLayoutParams().width = this.previewWidth;
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding2 = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding2);
            viewStubSeekbarImgbgBinding2.videoSeekbarSurface.getLayoutParams().height = this.previewHeight;
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding3 = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding3);
            viewStubSeekbarImgbgBinding3.videoSeekbarSurface.requestLayout();
        }
    }

    /**
     * Throws IllegalStateException when no AssistPlay has been bound.
     */
    public final AssistPlay2 getAssistPlay() {
        AssistPlay2 assistPlay2 = this.assistPlay;
        if (assistPlay2 != null) {
            Intrinsics.checkNotNull(assistPlay2);
            return assistPlay2;
        }
        throw new IllegalStateException("not bind a assistPlay.");
    }

    @SuppressLint("SetTextI18n")
    public final void showSeekPreview(long j, String str, String str2) {
        getView().setVisibility(View.VISIBLE);
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = this.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
        View view = viewStubSeekbarImgbgBinding.videoSeekbarTxt;
        Intrinsics.checkNotNullExpressionValue(view, "surfaceBinding!!.videoSeekbarTxt");
        view.setVisibility(View.VISIBLE);
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding2 = this.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding2);
        viewStubSeekbarImgbgBinding2.videoSeekbarTxt.setText(str);
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding3 = this.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding3);
        View view2 = viewStubSeekbarImgbgBinding3.videoSeekbarTxt2;
        Intrinsics.checkNotNullExpressionValue(view2, "surfaceBinding!!.videoSeekbarTxt2");
        view2.setVisibility(View.VISIBLE);
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding4 = this.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding4);
        viewStubSeekbarImgbgBinding4.videoSeekbarTxt2.setText("[" + str2 + ']');

        if (getAssistPlay().getPlayer().isBuffering()) {
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding5 = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding5);
            View view3 = viewStubSeekbarImgbgBinding5.videoSeekbarSurface;
            Intrinsics.checkNotNullExpressionValue(view3, "surfaceBinding!!.videoSeekbarSurface");
            view3.setVisibility(View.VISIBLE);
            // The seek position is set before attaching. Once the surface is attached,
            // attachSurface does nothing, so later updates during the same drag only move the seek
            // position.
            getAssistPlay().getPlayer().setSeekPosition(j);
            attachSurface();
            return;
        }
        ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding6 = this.surfaceBinding;
        Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding6);
        View view4 = viewStubSeekbarImgbgBinding6.videoSeekbarSurface;
        Intrinsics.checkNotNullExpressionValue(view4, "surfaceBinding!!.videoSeekbarSurface");
        view4.setVisibility(View.GONE);
    }

    /**
     * Returns without effect when no AssistPlay is bound, so unbind and data-source events can
     * call it at any time. It hides the surface, clears the flag and calls onFocusLost only when
     * the surface is attached and the player reports buffering; in any other case the flag stays
     * as it is.
     */
    public final void detachSurface() {
        if (this.assistPlay == null) {
            return;
        }
        if (this.surfaceAttached && getAssistPlay().getPlayer().isBuffering()) {
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
            View view = viewStubSeekbarImgbgBinding.videoSeekbarSurface;
            Intrinsics.checkNotNullExpressionValue(view, "surfaceBinding!!.videoSeekbarSurface");
            view.setVisibility(View.GONE);
            this.surfaceAttached = false;
            getAssistPlay().getPlayer().onFocusLost();
        }
    }

    /**
     * Called from both showSeekPreview and onSurfaceTextureAvailable. The flag is set before the
     * player call, so a second call does not attach again.
     */
    public final void attachSurface() {
        if (getAssistPlay().getPlayer().isBuffering() && !this.surfaceAttached) {
            this.surfaceAttached = true;
            Player player = getAssistPlay().getPlayer();
            ViewStubSeekbarImgbgBinding viewStubSeekbarImgbgBinding = this.surfaceBinding;
            Intrinsics.checkNotNull(viewStubSeekbarImgbgBinding);
            TextureView textureView = viewStubSeekbarImgbgBinding.videoSeekbarSurface;
            Intrinsics.checkNotNullExpressionValue(textureView, "surfaceBinding!!.videoSeekbarSurface");
            player.attachTextureView(textureView, getHandler());
        }
    }

    /**
     * j is in milliseconds, and hours appear only when there is at least one. For example, 3725000
     * gives 3725 s, which is 1 h, 2 min and 5 s, so the result is "1:02:05"; 65000 gives "01:05".
     * The builder is cleared first because the formatter appends to it, and earlier text would
     * otherwise lead the result.
     */
    public final String formatTime(long j) {
        long j2 = j / 1000;
        long j3 = j2 % 60;
        long j4 = j2 / 60;
        long j5 = j4 % 60;
        long j6 = j2 / 3600;
        getStringBuilder().setLength(0);
        Object[] objArr;
        String str;
        if (j6 > 0) {
            objArr = new Object[]{j6, j5, j3};
            str = "%d:%02d:%02d";
        } else {
            objArr = new Object[]{j5, j3};
            str = "%02d:%02d";
        }
        Formatter formatter = getFormatter();
        String formatter2 = formatter.format(str, Arrays.copyOf(objArr, objArr.length)).toString();
        Intrinsics.checkNotNullExpressionValue(formatter2, "{\n            _formatter\u2026nds).toString()\n        }");
        return formatter2;
    }

    /**
     * Stores the given value as it is, including null.
     */
    @Override
    public void bindAssistPlay(AssistPlay2 assistPlay) {
        this.assistPlay = assistPlay;
    }

    @Override
    public String getTag() {
        return "seek_preview";
    }

    /**
     * Inflates the layout with no parent and keeps the binding for ensureInflated; the stub inside
     * it is inflated later, on the first update event.
     */
    @Override
    public View createView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutControllerSeekPreviewBinding inflate = LayoutControllerSeekPreviewBinding
                .inflate(LayoutInflater.from(context), null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context),null,false)");
        this.layoutBinding = inflate;
        LayoutControllerSeekPreviewBinding layoutControllerSeekPreviewBinding = this.layoutBinding;
        if (layoutControllerSeekPreviewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            layoutControllerSeekPreviewBinding = null;
        }
        FrameLayout root = layoutControllerSeekPreviewBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Detaches the preview surface before the base class finishes unbinding.
     */
    @Override
    public void onExtensionUnbind() {
        detachSurface();
        super.onExtensionUnbind();
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle args) {
        // The start event carries the seek target in milliseconds under "int_data"; it is formatted
        // as is and multiplied by 1000 (to microseconds) for the preview seek.
        if (eventCode == PlayerEvents.EVENT_SEEK_PREVIEW_UPDATE) {
            // Inflating first makes sure surfaceBinding exists before showSeekPreview reads it.
            ensureInflated();
            Intrinsics.checkNotNull(args);
            // Bundle.getInt returns 0 when the key is absent; the int is widened to long.
            long j = args.getInt("int_data");
            // Only the first update of a drag records the current position, so every later label
            // is measured from where the drag began.
            if (this.basePosition == -1) {
                PlayerStateGetter playerStateGetter = this.getPlayerStateGetter();
                Intrinsics.checkNotNull(playerStateGetter);
                this.basePosition = playerStateGetter.getCurrentPosition();
            }
            // A zero difference is labelled "-". Example: if the base is 10000 and the target 70000,
            // the label is "+01:00".
            long j2 = j - this.basePosition;
            String name;
            // A negative difference also takes the "-" branch: a base of 70000 and a target of
            // 10000 give -60000, so the label is "-01:00".
            if (j2 > 0) {
                name = formatTime(j2);
                name = "+" + name;
            } else {
                name = formatTime(Math.abs(j2));
                name = "-" + name;
            }
            showSeekPreview(j * 1000, formatTime(j), name);

        } else if (eventCode == PlayerEvents.EVENT_SEEK_PREVIEW_END) {
            // Hides the layer and resets the base so the next drag records a fresh position; the
            // surface is then detached.
            getView().setVisibility(View.GONE);
            this.basePosition = -1;
            detachSurface();
        }
        // Both event kinds, and any others, are still passed to the base class.
        return super.onPrivateEvent(eventCode, args);
    }

    /**
     * A new data source may have a different orientation, so the size is marked for recomputation
     * and the surface is detached.
     */
    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        if (event == PlayerEventListener.EVENT_DATA_SOURCE_SET) {
            detachSurface();
            this.previewWidth = -1;
        }
    }

    /**
     * Records that the texture is ready and tries to attach again, since attachSurface does
     * nothing while the surface is already attached or the player is not buffering.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        this.surfaceReady = true;
        attachSurface();
    }

    /**
     * Returning false means, under the TextureView contract, that the view does not release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        detachSurface();
        return false;
    }

    /**
     * Size changes need no action here.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
        Intrinsics.checkNotNullParameter(surface, "surface");
    }

    /**
     * Frame updates need no action here.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
    }
}
