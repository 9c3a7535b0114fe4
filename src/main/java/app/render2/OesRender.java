/*
 * Draws an external OES texture, fed through a SurfaceTextureHolder, onto a full-screen quad.
 * Decoded output reaches it through the Surface given to createSurface, and drawFrame does the
 * drawing: draw is empty, and submitFrame and submitOverlay defer to the interface defaults. Each
 * drawFrame rebinds the shader, rebuilds the view matrix from the mirror, size and rotation
 * fields, draws, then calls the holder's updateFrame. release frees the holder.
 */
package app.render2;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

import com.google.android.exoplayer2.decoder.VideoDecoderOutputBuffer;
import com.dravovio.app.android.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import device.Logger2;

import egl.SurfaceTextureHolder;

import image.ImageOutput;
import gl.ShaderUtil;

import matrix.MatrixUtil;

public class OesRender implements ImageOutput {
   public static float[] TEXTURE_COORDS = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
   /**
    * Same quad mapping with s reversed, which mirrors the image horizontally.
    */
   public static float[] TEXTURE_COORDS_FLIPPED = new float[]{1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F};
   public static float[] VERTEX_COORDS = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
   /**
    * Final and set in the constructor; it receives frames through the Surface attached in
    * createSurface.
    */
   public final SurfaceTextureHolder oesSurface;
   public final Context context;
   public FloatBuffer vertexBuffer;
   public FloatBuffer texCoordBuffer;
   public int program;
   public int positionHandle;
   public int texCoordHandle;
   public int textureHandle;
   public boolean mirrored;
   public int videoWidth;
   public int videoHeight;
   public int surfaceWidth;
   public int surfaceHeight;
   public int rotation;

   public OesRender(Context context, SurfaceTextureHolder.TextureConfig textureConfig) {
      // The holder takes the given config, or the default one when none is given (EglRenderManager
      // passes null).
      this.oesSurface = new SurfaceTextureHolder(textureConfig != null ? textureConfig : SurfaceTextureHolder.DEFAULT_CONFIG);
      this.context = context;
      this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTEX_COORDS);
      ((Buffer) this.vertexBuffer).position(0);
      this.texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(TEXTURE_COORDS);
      ((Buffer) this.texCoordBuffer).position(0);
   }

   public void createSurface(Surface surface) {
      Logger2.logInfo("OesRender", "createSurface = " + surface);
      this.oesSurface.attachSurface(surface);
      this.oesSurface.startListening();
   }

   @Override
   public void onSurfaceCreated() {
      Logger2.logInfo("OesRender", "onSurfaceCreated");
   }

   public void drawFrame(int textureId) {
      this.prepareShader();
      // -1 skips binding the texture and setting the sampler, so the draw uses whatever is bound
      // to unit 0 at that moment.
      if (textureId != -1) {
         GLES20.glActiveTexture(33984);
         // 36197 is GL_TEXTURE_EXTERNAL_OES, the target a SurfaceTexture's texture is sampled
         // through; the sampler reads unit 0.
         GLES20.glBindTexture(36197, textureId);
         GLES20.glUniform1i(this.textureHandle, 0);
      }

      // Mode 5 is GL_TRIANGLE_STRIP over the quad's four vertices.
      GLES20.glDrawArrays(5, 0, 4);
      // Both attributes are disabled after the draw, and prepareShader enables them again, so it
      // has to run before every draw.
      GLES20.glDisableVertexAttribArray(this.positionHandle);
      GLES20.glDisableVertexAttribArray(this.texCoordHandle);
      GLES20.glBindTexture(36197, 0);
      // Runs only after the quad has been drawn and the texture unbound.
      this.oesSurface.updateFrame();
   }

   @Override
   public void draw() {
   }

   @Override
   public void submitFrame(VideoDecoderOutputBuffer frame) {
      ImageOutput.super.submitFrame(frame);
   }

   @Override
   public void submitOverlay(ImageOutput.ImageBuffer buffer) {
      ImageOutput.super.submitOverlay(buffer);
   }

   @Override
   public void onSurfaceChanged(int width, int height) {
      Logger2.logTrace("OesRender", "onSurfaceChanged = width = " + width + "height = " + height);
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      GLES20.glViewport(0, 0, width, height);
   }

   @Override
   public void setVideoSize(int width, int height) {
      this.videoWidth = width;
      this.videoHeight = height;
   }

   @Override
   public void setRotation(int rotation) {
      this.rotation = rotation;
   }

   @Override
   public void setMirror(boolean front) {
      this.mirrored = front;
   }

   public final void prepareShader() {
      // A program of 0 or less counts as not built; a failed build leaves it so, and the next call
      // tries again.
      if (this.program <= 0) {
         this.program = GLES20.glCreateProgram();
         this.program = ShaderUtil.createProgram(ShaderUtil.loadShader(this.context, R.raw.oes_vertex_shader), ShaderUtil.loadShader(this.context, R.raw.oes_fragment_shader));
      }

      if (this.program > 0) {
         GLES20.glUseProgram(this.program);
         this.positionHandle = GLES20.glGetAttribLocation(this.program, "position");
         this.textureHandle = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
         this.texCoordHandle = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
         int matrixHandle = GLES20.glGetUniformLocation(this.program, "vertexMatrix");
         float[] matrix;
         if (this.mirrored) {
            // Fit the video into the surface and flip it horizontally
            matrix = new float[16];
            MatrixUtil.setScale(matrix, this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
            MatrixUtil.flip(matrix, true, false);
         } else {
            // Without mirroring, the identity matrix leaves the quad filling the viewport whatever
            // the video size.
            matrix = MatrixUtil.newIdentity();
         }

         // The angle is applied negated, and only when positive; 0 or a negative value leaves the
         // matrix unrotated.
         if (this.rotation > 0) {
            MatrixUtil.rotate(matrix, -this.rotation);
         }

         GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
         // 5126 is GL_FLOAT; a stride of 8 bytes is 2 floats × 4 bytes, the same as tightly packed
         // pairs.
         GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 8, this.vertexBuffer);
         GLES20.glEnableVertexAttribArray(this.positionHandle);
         GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 8, this.texCoordBuffer);
         GLES20.glEnableVertexAttribArray(this.texCoordHandle);
      }
   }

   public void release() {
      if (this.oesSurface != null) {
         this.oesSurface.release();
      }

   }
}
