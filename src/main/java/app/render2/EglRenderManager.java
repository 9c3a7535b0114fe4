/*
 * Owns one renderer and the GL thread that drives it, and passes player and surface events on to
 * them. The constructor picks the renderer from type: 1 plain, 2 OES with the default texture
 * config, 3 combined YUV; any other value leaves renderer null. Frame, overlay, mirror, rotation
 * and size calls go to the renderer, while lifecycle and surface calls go to the thread. Each of
 * these forwarding methods checks its target for null first.
 */
package app.render2;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.decoder.VideoDecoderOutputBuffer;

import callback.RenderCallback;

import java.util.List;

import player.SurfaceInfo;

import device.Logger2;

import gl.GlThread;
import image.ImageOutput;

public class EglRenderManager implements RenderCallback {
   public ImageOutput renderer;
   public GlThread.Builder builder;
   public GlThread renderThread;

   public EglRenderManager(Context context, int type) {
      Logger2.logTrace("EglRenderManager", "create");
      if (type == 1) {
         this.renderer = new PlainRender(context);
      } else if (type == 2) {
         this.renderer = new OesRender(context, null);
      } else if (type == 3) {
         this.renderer = new CombineRender(context);
      }

      this.builder = new GlThread.Builder();
      this.builder.setRenderer(this.renderer);
      // The thread is built here but not started; start must be called separately.
      this.renderThread = this.builder.build();
   }

   @Override
   public void attachRenderers(List renderers) {
      // Keeps the interface's default behaviour unchanged.
      RenderCallback.super.attachRenderers(renderers);
   }

   @Override
   public void onOverlay(ImageOutput.ImageBuffer buffer) {
      this.submitOverlay(buffer);
   }

   public void submitOverlay(ImageOutput.ImageBuffer buffer) {
      if (this.renderer != null) {
         this.renderer.submitOverlay(buffer);
      }

   }

   public void submitFrame(VideoDecoderOutputBuffer frame) {
      if (this.renderer != null) {
         this.renderer.submitFrame(frame);
      }

   }

   public void setMirror(boolean front) {
      if (this.renderer != null) {
         this.renderer.setMirror(front);
      }

   }

   public void onPause() {
      Logger2.logTrace("EglRenderManager", "onPause");
      if (this.renderThread != null) {
         this.renderThread.pause();
      }

   }

   public void onResume() {
      Logger2.logTrace("EglRenderManager", "onResume");
      if (this.renderThread != null) {
         this.renderThread.resume();
      }

   }

   public void onSurfaceChanged(int width, int height) {
      Logger2.logTrace("EglRenderManager", "onSurfaceChanged");
      if (this.renderThread != null) {
         this.renderThread.setSize(width, height);
         // When the thread needs recreating, the render request is wrapped in resume and pause so
         // it is issued while the thread runs, and the thread is left paused afterwards.
         if (this.renderThread.needsRecreate()) {
            this.renderThread.resume();
            this.renderThread.requestRender();
            this.renderThread.pause();
         }
      }

   }

   public void onSurfaceCreated() {
      Logger2.logTrace("EglRenderManager", "onSurfaceCreated");
      if (this.renderThread != null) {
         this.renderThread.onSurfaceCreated();
      }

   }

   public void onSurfaceDestroyed() {
      Logger2.logTrace("EglRenderManager", "onSurfaceDestroyed");
      if (this.renderThread != null) {
         this.renderThread.onSurfaceDestroyed();
      }

   }

   public void release() {
      Logger2.logTrace("EglRenderManager", "release");
      // Fields are cleared only when a thread existed; after that every forwarding method here
      // does nothing.
      if (this.renderThread != null) {
         this.renderThread.release();
         this.renderer = null;
         this.builder = null;
         this.renderThread = null;
      }

   }

   public void stop() {
      if (this.renderThread != null) {
         this.renderThread.stop();
      }

   }

   public void requestRender() {
      if (this.renderThread != null) {
         this.renderThread.requestRender();
      }

   }

   public void setRotation(int degree) {
      if (this.renderer != null) {
         this.renderer.setRotation(degree);
      }

   }

   public void setSurface(SurfaceInfo info) {
      Logger2.logTrace("EglRenderManager", "setSurface");
      // A null surface is treated as the surface going away; otherwise onSurfaceCreated runs
      // before the new surface is handed to the thread.
      if (info.surface == null) {
         this.onSurfaceDestroyed();
      } else {
         this.onSurfaceCreated();
         if (this.renderThread != null) {
            // API 17 and newer take the Surface directly; older versions use the holder if
            // present, else the SurfaceTexture, and with neither nothing is set.
            if (Build.VERSION.SDK_INT >= 17) {
               this.renderThread.setSurface(info.surface);
            } else if (info.surfaceHolder != null) {
               this.renderThread.setSurface(info.surfaceHolder);
            } else if (info.surfaceTexture != null) {
               this.renderThread.setSurface(info.surfaceTexture);
            }
         }
      }

   }

   public void setVideoSize(int width, int height) {
      if (this.renderer != null) {
         this.renderer.setVideoSize(width, height);
      }

   }

   public void start() {
      Logger2.logTrace("EglRenderManager", "start");
      if (this.renderThread != null) {
         this.renderThread.start();
      }

   }
}
