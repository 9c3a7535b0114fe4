/*
 * Describes a view that reports surface creation, size changes and destruction to a
 * RenderCallback, with each event carrying a SurfaceBinder that attaches that surface to a Player.
 */
package com.dravovio.player.surface;

import android.view.View;

import playback.Player;

public interface RenderTarget {

	View getRenderView();

	void setRenderCallback(RenderCallback renderBinder);

	boolean isDestroyed();

	void destroy();


	interface RenderCallback {
		void onSurfaceCreated(SurfaceBinder binder, int surfaceW, int sorfaceH);

		void onSurfaceDestroyed(SurfaceBinder binder);

		void onSurfaceChanged(SurfaceBinder binder, int format, int w, int h);
	}

	/**
	 * 让外面自己决定调用怎么样的方法来绑定播放器的surface。
	 */
	interface SurfaceBinder {
		void attachTo(Player player);
	}
}
