/*
 * Shows video on a TextureView. Once stop() installs the view as its own SurfaceTextureListener,
 * it wraps each available texture in a Surface and reports the texture lifecycle to the
 * SurfaceCallback held in player and to an optional RenderCallback. When takeOverSurfaceTexture is
 * set, a destroyed texture is kept in ownSurfaceTexture instead of being released, and
 * TextureSurfaceBinder.attachTo later puts it back on the view or gives the Player a new Surface
 * over it. destroy() frees the kept texture and the Surface and marks the view destroyed.
 */
package com.dravovio.player.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.lang.ref.WeakReference;

import device.Logger2;
import playback.Player;
import app.surface.SurfaceCallback;

@TargetApi(14)
public class VideoTextureView extends TextureView implements VideoSurface, TextureView.SurfaceTextureListener {
	public String tag = "QT_VideoTextureView";
	/**
	 * Surface over the current texture, made in onSurfaceTextureAvailable or stored by a binder;
	 * it is released and nulled when the texture is destroyed and in release().
	 */
	public Surface surface;
	public SurfaceCallback player;

	// save for surface fixed size
	public int surfaceWidth, surfaceHeight;
	/**
	 * Last angle passed to setSurfaceLayout, kept even when the view is not rotated;
	 * needsRotationFix reads it.
	 */
	public int rotation;
	/**
	 * When true, destroyed textures are released neither here nor by TextureView but are kept for
	 * reattaching.
	 */
	public boolean takeOverSurfaceTexture;
	public SurfaceTexture ownSurfaceTexture;
	public RenderCallback renderCallback;

	public VideoTextureView(Context context) {
		super(context);
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void start() {
	}

	@Override
	public void setSurfaceLayout(int w, int h, int rotate) {
		rotation = rotate;
		// Reads player without a null check, so setCallBack must come first. Only quarter turns
		// are applied: rotate 270 on API 19 with view type 1004 turns the view, while 180 is only
		// recorded.
		if (player.getViewType() == 1004 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (rotate == 90 || rotate == 270) {
				setRotation(rotate);
				requestLayout();
				Logger2.logError(tag, "rotate==" + rotate);
			}
		}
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
	public void stop() {
		if (player == null) {
			return;
		}
		Logger2.logWarning(tag, "initSurfaceView");
		// Without a callback no listener is installed, so no texture events reach this class.
		setSurfaceTextureListener(this);
	}

	/**
	 * Set by setCallBack and cleared by release(), which leaves player in place; it gates the
	 * rotation check and configuration forwarding.
	 */
	public boolean callBackSet;

	public boolean isTakeOverSurfaceTexture() {
		return takeOverSurfaceTexture;
	}

	public boolean needsRotationFix() {
		// Uses the same condition that setSurfaceLayout uses to rotate, plus a set callback:
		// rotation 90 with type 1004 gives true on API 19 and false on API 21.
		return callBackSet && player != null
				&& (player.getViewType() == 1004 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				&& (this.rotation == 90 || this.rotation == 270);
	}

	public SurfaceTexture getOwnSurfaceTexture() {
		return ownSurfaceTexture;
	}

	public void setSurface(Surface s) {
		surface = s;
	}

	public Surface getSurface() {
		return surface;
	}

	@Override
	public void setCallBack(SurfaceCallback callback) {
		player = callback;
		callBackSet = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger2.logWarning(tag, "onConfigurationChanged");
		if (callBackSet && player != null)
			player.onConfigurationChanged(newConfig);
	}

	public void setTakeOverSurfaceTexture(boolean takeOverSurfaceTexture) {
		this.takeOverSurfaceTexture = takeOverSurfaceTexture;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (player == null || !player.onMeasure(widthMeasureSpec, heightMeasureSpec)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger2.logWarning(tag, "onDetachedFromWindow");
		if (player != null) {
			player.onSurfaceResized();
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// TextureView throws on a background drawable from API 24, so a drawable is only passed on
		// below that; null is never passed on.
		if (Build.VERSION.SDK_INT < 24 && d != null) {
			super.setBackgroundDrawable(d);
		}
	}

	@Override
	public void setFixedSize(int width, int height) {
		// Width and height are ignored; only a new layout is requested.
		Logger2.logInfo(tag, "setFixedSize");
		requestLayout();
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

	@Override
	public SurfaceHolder getSurfaceHolder() {
		return null;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
		Logger2.logWarning(tag, "onSurfaceTextureAvailable");
		if (player == null) {
			return;
		}
		// A new Surface is made for each available texture. Exceptions from the player callbacks
		// are logged, so the render callback is still told.
		surface = new Surface(surfaceTexture);
		surfaceWidth = w;
		surfaceHeight = h;
		try {
			player.onSurfaceCreated();
			player.onSurfaceReady();
		}catch (Exception e){
			Logger2.logError(tag, "available error=" + e.toString());
		}
		if (renderCallback != null) {
			SurfaceBinder binder = new TextureSurfaceBinder(this, surfaceTexture);
			renderCallback.onSurfaceCreated(binder, w, h);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		Logger2.logWarning(tag, "onSurfaceTextureDestroyed");
		// Without takeover the texture is released here; the Surface over it is released either
		// way.
		if (surfaceTexture != null && !takeOverSurfaceTexture) {
			surfaceTexture.release();
		}
		if (surface != null) {
			surface.release();
		}
		surface = null;
		if (player != null)
			player.onSurfaceDestroyed();
		if (renderCallback != null) {
			SurfaceBinder binder = new TextureSurfaceBinder(this, surfaceTexture);
			renderCallback.onSurfaceDestroyed(binder);
		}
		if (takeOverSurfaceTexture)
			ownSurfaceTexture = surfaceTexture;
		// True lets TextureView release the texture itself. API 19 and lower always keep it, while
		// later versions keep it only under takeover; for example, API 21 without takeover returns
		// true.
		if (Build.VERSION.SDK_INT <= 19) {
			return false;
		} else {
			return !takeOverSurfaceTexture;
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
		if (player == null) {
			return;
		}
		Logger2.logWarning(tag, "onSurfaceTextureSizeChanged width = " + w + " height = " + h);
		surfaceWidth = w;
		surfaceHeight = h;
		// Every size change reports ready again; the render callback gets format 0 because
		// TextureView supplies none.
		player.onSurfaceReady();
		if (renderCallback != null) {
			SurfaceBinder binder = new TextureSurfaceBinder(this, surfaceTexture);
			renderCallback.onSurfaceChanged(binder, 0, w, h);
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	@Override
	public int getSurfaceType() {
		return 1;
	}

	@Override
	public void release() {
		// surface is nulled even if its release throws.
		if (surface != null) {
			try {
				surface.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				surface = null;
			}
		}
		callBackSet = false;
	}

	public boolean destroyed;

	@Override
	public void destroy() {
		// The kept texture is freed before release() drops the Surface and clears the callback
		// flag.
		if (ownSurfaceTexture != null) {
			ownSurfaceTexture.release();
			ownSurfaceTexture = null;
		}
		release();
		destroyed = true;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	public static final class TextureSurfaceBinder implements SurfaceBinder {
		public WeakReference<Surface> surfaceRef;
		public WeakReference<VideoTextureView> viewRef;
		private final Surface boundSurface;

		public TextureSurfaceBinder(VideoTextureView video, SurfaceTexture surfaceTexture) {
			this.viewRef = new WeakReference<>(video);
			// A new Surface is wrapped for each binder and held strongly while the view is held
			// weakly, so attachTo does nothing once the view is collected.
			this.boundSurface = new Surface(surfaceTexture);
			this.surfaceRef = new WeakReference<>(boundSurface);
		}

		@Override
		public void attachTo(Player player) {
			VideoTextureView texView = getView();
			if (player == null || surfaceRef == null || texView == null) {
				return;
			}
			SurfaceTexture ownTexture = texView.getOwnSurfaceTexture();
			SurfaceTexture superTexture = texView.getSurfaceTexture();
			boolean texReleased = false;
			// isReleased only exists from API 26, so below that a kept texture always counts as
			// usable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ownTexture != null) {
				texReleased = ownTexture.isReleased();
			}
			boolean ownTextureEnable = ownTexture != null && !texReleased;

			if (texView.isTakeOverSurfaceTexture() && ownTextureEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// If the view shows another texture, the kept one is put back on the view and the
				// player gets no Surface here. If the view already shows the kept one, the old
				// Surface is released and a new one over that texture goes to both the player and
				// the view.
				if (!ownTexture.equals(superTexture)) {
					texView.setSurfaceTexture(ownTexture);
				} else {
					if (texView.getSurface() != null) {
						texView.getSurface().release();
					}
					Surface newSurface = new Surface(ownTexture);
					player.setSurface(newSurface);
					texView.setSurface(newSurface);
				}

			} else {
				// Otherwise the Surface this binder made in its constructor is used.
				Surface surface = surfaceRef.get();
				if (surface != null) {
					player.setSurface(surface);
					texView.setSurface(surface);
				}
			}
		}

		public VideoTextureView getView() {
			return viewRef != null ? viewRef.get() : null;
		}
	}
}
