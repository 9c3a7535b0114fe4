/*
 * Combines the RenderTarget and SurfaceController contracts into one surface type and adds two
 * implementations that are not views themselves. DelegatingVideoSurface forwards its
 * SurfaceController calls to another controller while its RenderTarget side does nothing.
 * SphericalSurface adapts an ExoPlayer SphericalGLSurfaceView and passes the creation and
 * destruction of its video surface to a SurfaceCallback.
 */
package com.dravovio.player.surface;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.surface.SurfaceCallback;
import app.surface.SurfaceController;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

/**
 * 视频Surface基类
 */

public interface VideoSurface extends RenderTarget, SurfaceController {

	/**
	 * The RenderTarget methods are inert here: there is no render view, the render callback is
	 * dropped and it never reports itself destroyed, so no SurfaceBinder ever comes from this
	 * wrapper.
	 */
	class DelegatingVideoSurface implements VideoSurface{

		/**
		 * No forwarding method checks for null, so delegate must be set before any of them runs.
		 */
		public SurfaceController delegate;

		public DelegatingVideoSurface(SurfaceController surface) {
			delegate = surface;
		}

		@Override
		public void start() {
			delegate.start();
		}

		@Override
		public void setSurfaceLayout(int w, int h, int rotate) {
			delegate.setSurfaceLayout(w, h, rotate);
		}

		@Override
		public void setSurfaceSize(int w, int h) {
			delegate.setSurfaceSize(w, h);
		}

		@Override
		public void stop() {
			delegate.stop();
		}

		@Override
		public void setCallBack(SurfaceCallback callback) {
			delegate.setCallBack(callback);
		}

		@Override
		public void setFixedSize(int width, int height) {
			delegate.setFixedSize(width, height);
		}

		@Override
		public View getRenderView() {
			// Returns null even when the delegate has a view; getSurfaceView is the method that
			// reaches it.
			return null;
		}

		@Override
		public void setRenderCallback(RenderCallback renderBinder) {
		}

		@Override
		public boolean isDestroyed() {
			return false;
		}

		@Override
		public void destroy() {
		}

		@Override
		public int getSurfaceWidth() {
			return delegate.getSurfaceWidth();
		}

		@Override
		public int getSurfaceHeight() {
			return delegate.getSurfaceHeight();
		}

		@Override
		public SurfaceHolder getSurfaceHolder() {
			return delegate.getSurfaceHolder();
		}

		@Override
		public View getSurfaceView() {
			return delegate.getSurfaceView();
		}

		@Override
		public int getSurfaceType() {
			return delegate.getSurfaceType();
		}

		@Override
		public void release() {
			delegate.release();
		}
	}


	/**
	 * The VR surface (type 3): ExoPlayer's SphericalGLSurfaceView, which the player binds as its
	 * SurfaceView. The creation and destruction of its video surface go to the callback.
	 */
	class SphericalSurface implements VideoSurface {

		public SphericalGLSurfaceView view;

		public SphericalSurface(SphericalGLSurfaceView view) {
			this.view = view;
		}

		/**
		 * Start, stop, layout, size and fixed-size requests leave the spherical view untouched.
		 */
		@Override
		public void start() {
		}

		@Override
		public void setSurfaceLayout(int w, int h, int rotate) {
		}

		@Override
		public void setSurfaceSize(int w, int h) {
		}

		@Override
		public void stop() {
		}

		@Override
		public void setCallBack(final SurfaceCallback callback) {
			// Each call adds another listener without removing earlier ones, so after two calls
			// both callbacks hear every event. The Surface argument is dropped, and onSurfaceReady
			// is never sent.
			view.addVideoSurfaceListener(new SphericalGLSurfaceView.VideoSurfaceListener() {
				@Override
				public void onVideoSurfaceCreated(Surface surface) {
					callback.onSurfaceCreated();
				}

				@Override
				public void onVideoSurfaceDestroyed(Surface surface) {
					callback.onSurfaceDestroyed();
				}
			});
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public View getRenderView() {
			return view;
		}

		@Override
		public void setRenderCallback(RenderCallback renderBinder) {
		}

		@Override
		public boolean isDestroyed() {
			return false;
		}

		@Override
		public void destroy() {
		}

		@Override
		public int getSurfaceWidth() {
			// Uses the view's laid-out size, so it is 0 before the first layout pass.
			return view.getWidth();
		}

		@Override
		public int getSurfaceHeight() {
			return view.getHeight();
		}

		@Override
		public SurfaceHolder getSurfaceHolder() {
			return view.getHolder();
		}

		@Override
		public View getSurfaceView() {
			return view;
		}

		@Override
		public int getSurfaceType() {
			// Sets it apart from VideoSurfaceView, which returns 0, and VideoTextureView, which
			// returns 1.
			return 3;
		}

		@Override
		public void release() {
		}
	}
}
