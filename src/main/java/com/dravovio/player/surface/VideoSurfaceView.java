/*
 * Shows video on a SurfaceView and relays its SurfaceHolder lifecycle to the SurfaceCallback held
 * in player and, when one is set, to a RenderCallback with a HolderSurfaceBinder. stop() registers
 * holderCallback and picks the holder format by the callback's view type. From then on the
 * callback keeps the live holder and the size from each surfaceChanged. start() uses that saved
 * size to request a slightly smaller buffer, and release() drops the callback so that later holder
 * events are ignored.
 */
package com.dravovio.player.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;

import device.Logger2;
import playback.Player;
import app.surface.SurfaceCallback;
import app.surface.SurfaceHelper;

public class VideoSurfaceView extends SurfaceView implements VideoSurface {
	public String tag = "QT_VideoSurfaceView";
	/**
	 * Receives every holder event; each handler in holderCallback returns early while this is
	 * null.
	 */
	public SurfaceCallback player;

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// save for surface fixed size
	public int surfaceWidth, surfaceHeight;
	public RenderCallback renderCallback;

	@Override
	public void setCallBack(SurfaceCallback callback) {
		player = callback;
	}

	public SurfaceHolder holder;
	public boolean destroyed;

	public SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (player == null) {
				return;
			}
			Logger2.logWarning(tag, "surfaceCreated");
			VideoSurfaceView.this.holder = holder;
			holder.addCallback(holderCallback);
			player.onSurfaceCreated();
			if (renderCallback != null) {
				SurfaceBinder binder = new HolderSurfaceBinder(holder);
				// surfaceCreated carries no size, so 0 x 0 is passed here; the real size follows
				// in onSurfaceChanged.
				renderCallback.onSurfaceCreated(binder, 0, 0);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (player == null) {
				return;
			}
			Logger2.logWarning(tag, "surfaceChanged w = " + width + " h = " + height);
			holder.setKeepScreenOn(true);
			// The saved size feeds start() and the getters, and onSurfaceReady fires on every
			// change, not just the first.
			surfaceWidth = width;
			surfaceHeight = height;
			player.onSurfaceReady();
			if (renderCallback != null) {
				SurfaceBinder binder = new HolderSurfaceBinder(holder);
				renderCallback.onSurfaceChanged(binder, format, width, height);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			if (player == null) {
				return;
			}
			Logger2.logWarning(tag, "surfaceDestroyed");
			// Cleared so that getSurfaceHolder returns null once the surface is gone; the binder
			// still wraps the dying holder from arg0.
			holder = null;
			player.onSurfaceDestroyed();
			if (renderCallback != null) {
				SurfaceBinder binder = new HolderSurfaceBinder(arg0);
				renderCallback.onSurfaceDestroyed(binder);
			}
		}
	};

	@Override
	public void setFixedSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}

	@Override
	public void setSurfaceLayout(int w, int h, int rotate) {
		SurfaceHelper.layoutSurface(this, w, h, rotate);
	}

	@Override
	public void setSurfaceSize(int w, int h) {
		setMeasuredDimension(w, h);
	}

	@Override
	public View getSurfaceView() {
		return this;
	}

	@Override
	public View getRenderView() {
		return getSurfaceView();
	}

	@Override
	public void setRenderCallback(RenderCallback renderCallback) {
		this.renderCallback = renderCallback;
	}

	@Override
	public int getSurfaceType() {
		return 0;
	}

	@Override
	public void start() {
		SurfaceHolder oldHolder = getHolder();
		// Requests one pixel less than the last reported size, so 1920 x 1080 becomes 1919 x 1079,
		// and 0 x 0 before any surfaceChanged. A size that differs from the current one makes the
		// holder resize, which brings a new surfaceChanged.
		int width = surfaceWidth > 0 ? surfaceWidth - 1 : 0;
		int height = this.surfaceHeight > 0 ? surfaceHeight - 1 : 0;
		oldHolder.setFixedSize(width, height);
	}

	@Override
	public void stop() {
		if (player == null) {
			return;
		}

		Logger2.logWarning(tag, "initSurfaceView");
		// Does nothing until setCallBack has run, because the callback supplies the view type read
		// below.
		getHolder().addCallback(holderCallback);
		// View types 1003, 1004 and 1008 get an RGBA_8888 normal surface; any other type gets a
		// push-buffer surface with the default format.
		if (player.getViewType() == 1003
				|| player.getViewType() == 1004
				|| player.getViewType() == 1008) {
			getHolder().setFormat(PixelFormat.RGBA_8888);
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		} else {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger2.logWarning(tag, "onConfigurationChanged");
		if (player != null)
			player.onConfigurationChanged(newConfig);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A true result from player.onMeasure means it measured the view itself; otherwise
		// SurfaceView's own measuring runs.
		if (player == null || !player.onMeasure(widthMeasureSpec, heightMeasureSpec)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	@Override
	public void release() {
		// Unlike destroy(), this also drops the callback; holderCallback stays registered but
		// returns early from then on.
		this.destroyed = true;
		this.player = null;
	}

	@Override
	public void destroy() {
		this.destroyed = true;
	}

	@Override
	public boolean isDestroyed() {
		return this.destroyed;
	}

	public static final class HolderSurfaceBinder implements SurfaceBinder {
		public WeakReference<SurfaceHolder> holderRef;

		public HolderSurfaceBinder(SurfaceHolder surfaceHolder) {
			this.holderRef = new WeakReference<>(surfaceHolder);
		}

		@Override
		public void attachTo(Player player) {
			// The holder is held weakly, so once it has been collected attachTo does nothing.
			if (player == null || holderRef.get() == null) {
				return;
			}
			player.setDisplay(holderRef.get());
		}
	}
}
