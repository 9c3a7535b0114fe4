/*
 * Draws decoded YUV video frames and an RGBA overlay image together on one full-screen quad with
 * OpenGL ES 2.0. submitFrame and submitOverlay park their input in atomic single-slot references.
 * draw, on the GL thread, takes what is pending, uploads the three planes to texture units 0 to 2
 * and the overlay to unit 3, picks a colour matrix from the frame's colorspace, and draws.
 * prepareShader builds and binds the program and rebuilds the view matrix from the mirror, size
 * and rotation fields, so onSurfaceCreated and draw call it before setting any uniform.
 */
package app.render2;

import android.content.Context;
import android.opengl.GLES20;

import com.google.android.exoplayer2.util.GlUtil;
import com.google.android.exoplayer2.decoder.VideoDecoderOutputBuffer;
import com.dravovio.app.android.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicReference;

import device.Logger2;

import image.ImageOutput;
import gl.ShaderUtil;

import matrix.MatrixUtil;

public class CombineRender implements ImageOutput {
   /**
    * glUniformMatrix3fv reads these with transpose false, so each array is column-major: its first
    * three values form the first column.
    */
   public static final float[] MATRIX_BT601;
   public static final float[] MATRIX_BT709;
   public static final float[] MATRIX_BT2020;
   /**
    * Clip-space quad ordered bottom-left, bottom-right, top-left, top-right, so four vertices form
    * a GL_TRIANGLE_STRIP.
    */
   public static float[] VERTEX_COORDS = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
   public static float[] VERTEX_COORDS_90 = new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F};
   public static float[] VERTEX_COORDS_180 = new float[]{1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, -1.0F};
   public static float[] VERTEX_COORDS_270 = new float[]{-1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F, 1.0F};
   /**
    * Pairs with VERTEX_COORDS vertex by vertex; t is 1 at the bottom and 0 at the top, so the
    * first uploaded row of a plane appears at the top of the screen.
    */
   public static float[] TEXTURE_COORDS = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
   /**
    * Entries 0 to 3 are samplers bound to texture units 0 to 3 in onSurfaceCreated; entries 4 and
    * 5 are the enable flags set in draw.
    */
   public static final String[] TEXTURE_UNIFORM_NAMES = new String[]{"y_tex", "u_tex", "v_tex", "rgb_tex", "yuv_enable", "rgb_enable"};
   public final Context context;
   public FloatBuffer vertexBuffer;
   public FloatBuffer texCoordBuffer;
   /**
    * The frame on screen is kept until a newer one arrives, so a draw with nothing pending uploads
    * and draws it again.
    */
   public VideoDecoderOutputBuffer frame;
   public int program;
   public int bitDepthHandle;
   public int colorMatrixHandle;
   public int positionHandle;
   public int texCoordHandle;
   public ImageOutput.ImageBuffer overlay;
   /**
    * Texture names for Y, U, V and the overlay, in texture-unit order.
    */
   public final int[] textures = new int[4];
   /**
    * Width and luma stride that widthScale was last computed for; both start at 0, so the first
    * frame always computes it.
    */
   public int lastWidth;
   public int lastStride;
   public float widthScale = 1.0F;
   /**
    * These become the rgb_enable and yuv_enable uniforms; within this class they are only ever set
    * to true.
    */
   public boolean hasOverlay;
   public boolean hasFrame;
   public boolean mirrored;
   public int videoWidth;
   public int videoHeight;
   public int surfaceWidth;
   public int surfaceHeight;
   public int rotation;
   /**
    * Single-slot handoff: a newer submission replaces one not yet drawn, and draw empties each
    * slot with an atomic getAndSet.
    */
   public final AtomicReference<VideoDecoderOutputBuffer> pendingFrame;
   public final AtomicReference<ImageOutput.ImageBuffer> pendingOverlay;

   public CombineRender(Context context) {
      this.context = context;
      // Direct buffer in native byte order at 4 bytes per float, so GL can read it; position is
      // reset because put leaves it at the end.
      this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTEX_COORDS);
      ((Buffer) this.vertexBuffer).position(0);
      this.texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(TEXTURE_COORDS);
      ((Buffer) this.texCoordBuffer).position(0);
      this.pendingFrame = new AtomicReference<>();
      this.pendingOverlay = new AtomicReference<>();
   }

   @Override
   public void onSurfaceCreated() {
      Logger2.logInfo("CombineRender", "onSurfaceCreated");
      // glUniform1i below acts on the program in use, and prepareShader is what calls
      // glUseProgram.
      this.prepareShader();
      GLES20.glGenTextures(4, this.textures, 0);
      for(int i = 0; i < 4; ++i) {
         GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, TEXTURE_UNIFORM_NAMES[i]), i);
         // 33984 is GL_TEXTURE0 and 3553 is GL_TEXTURE_2D; each texture gets linear min and mag
         // filtering and clamp-to-edge wrapping on both axes.
         GLES20.glActiveTexture(33984 + i);
         GLES20.glBindTexture(3553, this.textures[i]);
         GLES20.glTexParameterf(3553, 10241, 9729.0F);
         GLES20.glTexParameterf(3553, 10240, 9729.0F);
         GLES20.glTexParameterf(3553, 10242, 33071.0F);
         GLES20.glTexParameterf(3553, 10243, 33071.0F);
      }

   }

   @Override
   public void submitFrame(VideoDecoderOutputBuffer frame) {
      this.hasFrame = true;
      // The replaced frame was never drawn, so its decoder buffer is released here instead of
      // being dropped while still held.
      VideoDecoderOutputBuffer lastFrame = this.pendingFrame.getAndSet(frame);
      if (lastFrame != null) {
         lastFrame.release();
      }

   }

   @Override
   public void submitOverlay(ImageOutput.ImageBuffer buffer) {
      this.hasOverlay = true;
      // A null buffer still sets the flag but leaves the pending slot unchanged.
      if (buffer != null) {
         this.pendingOverlay.getAndSet(buffer);
      }
   }

   @Override
   public void onSurfaceChanged(int width, int height) {
      Logger2.logTrace("CombineRender", "onSurfaceChanged = width = " + width + "height = " + height);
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
   public void draw() {
      // Runs on every draw, so mirror, rotation and size changes take effect on the next frame.
      this.prepareShader();
      VideoDecoderOutputBuffer newFrame = this.pendingFrame.getAndSet(null);
      ImageOutput.ImageBuffer newOver = this.pendingOverlay.getAndSet(null);
      // Nothing is cleared or drawn until at least one frame or overlay has arrived.
      if (newFrame != null || this.frame != null || newOver != null || this.overlay != null) {
         if (newFrame != null) {
            // The previous frame is released only once its replacement is in hand, so it stays
            // valid for redraws until then.
            if (this.frame != null) {
               this.frame.release();
            }

            this.frame = newFrame;
         }

         if (newOver != null) {
            this.overlay = newOver;
         }

         int overlayEnable = GLES20.glGetUniformLocation(this.program, TEXTURE_UNIFORM_NAMES[5]);
         GLES20.glUniform1i(overlayEnable, this.hasOverlay ? 1 : 0);
         int frameEnable = GLES20.glGetUniformLocation(this.program, TEXTURE_UNIFORM_NAMES[4]);
         GLES20.glUniform1i(frameEnable, this.hasFrame ? 1 : 0);
         if (this.frame != null) {
            // colorspace 1 selects BT.601, 3 selects BT.2020, and 2 or any other value uses
            // BT.709.
            float[] colorConversion = MATRIX_BT709;
            switch(this.frame.colorspace) {
            case 1:
               colorConversion = MATRIX_BT601;
               break;
            case 2:
            default:
               colorConversion = MATRIX_BT709;
               break;
            case 3:
               colorConversion = MATRIX_BT2020;
            }

            // 6409 is GL_LUMINANCE, one byte per texel.
            int format = 6409;
            // ExoPlayer 2.19's output buffer has no bitDepth (the fork's bytes a sample): its planes are 8-bit.
            int bitDepth = 1;
            if (bitDepth == 2) {
               format = 6410;
            }

            GLES20.glUniformMatrix3fv(this.colorMatrixHandle, 1, false, colorConversion, 0);
            GLES20.glUniform1f(this.bitDepthHandle, (float)bitDepth);

            for(int i = 0; i < 3; ++i) {
               GLES20.glActiveTexture(33984 + i);
               GLES20.glBindTexture(3553, this.textures[i]);
               // The texture is as wide as the row stride, padding included; with bitDepth 1 that
               // is the stride itself. Chroma planes get half the frame height, e.g. 1080 luma
               // rows give 540 rows for U and V.
               int width = bitDepth == 0 ? this.frame.yuvStrides[i] : this.frame.yuvStrides[i] / bitDepth;
               int height = i == 0 ? this.frame.height : this.frame.height / 2;
               // 3317 is GL_UNPACK_ALIGNMENT; 1 lets rows of any byte width upload without GL
               // expecting 4-byte row alignment. 5121 is GL_UNSIGNED_BYTE.
               GLES20.glPixelStorei(3317, 1);
               GLES20.glTexImage2D(3553, 0, format, width, height, 0, format, 5121, this.frame.yuvPlanes[i]);
            }

            if (this.lastWidth != this.frame.width || this.lastStride != this.frame.yuvStrides[0]) {
               // Scale the horizontal texture coordinate so the stride padding is cropped off
               int strideWidth = this.frame.width;
               int bufferWidth = bitDepth == 0 ? this.frame.yuvStrides[0] : this.frame.yuvStrides[0] / bitDepth;
               // E.g. width 1920 with stride 2048 gives 0.9375, so sampling stops before the 128
               // padding columns.
               this.widthScale = (float)strideWidth / (float)bufferWidth;
               float[] texCoordBox = new float[]{0.0F, 1.0F, this.widthScale, 1.0F, 0.0F, 0.0F, this.widthScale, 0.0F};
               // The field itself is replaced, so later prepareShader calls also point the
               // attribute at the scaled coordinates.
               this.texCoordBuffer = GlUtil.createBuffer(texCoordBox);
               GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, this.texCoordBuffer);
               this.lastWidth = this.frame.width;
               this.lastStride = this.frame.yuvStrides[0];
            }
         }

         if (this.overlay != null) {
            // 33987 is GL_TEXTURE3, the rgb_tex unit; 6408 is GL_RGBA, so overlay.data holds width
            // × height × 4 bytes. The overlay is uploaded again on every draw while one is kept.
            GLES20.glActiveTexture(33987);
            GLES20.glBindTexture(3553, this.textures[3]);
            GLES20.glTexImage2D(3553, 0, 6408, this.overlay.width, this.overlay.height, 0, 6408, 5121, this.overlay.data);
            GLES20.glGenerateMipmap(3553);
         }

         // 16384 is GL_COLOR_BUFFER_BIT; mode 5 is GL_TRIANGLE_STRIP, drawing the four vertices as
         // two triangles.
         GLES20.glClear(16384);
         GLES20.glDrawArrays(5, 0, 4);
      }
   }

   @Override
   public void setMirror(boolean front) {
      this.mirrored = front;
   }

   public final void prepareShader() {
      // A program of 0 or less counts as not built; if building fails, the error is logged and the
      // next call tries again.
      if (this.program <= 0) {
         this.program = GLES20.glCreateProgram();
         this.program = ShaderUtil.createProgram(ShaderUtil.loadShader(this.context, R.raw.vertex_shader_com), ShaderUtil.loadShader(this.context, R.raw.fragment_shader_com));
      }

      if (this.program > 0) {
         GLES20.glUseProgram(this.program);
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
         this.positionHandle = GLES20.glGetAttribLocation(this.program, "in_pos");
         GLES20.glEnableVertexAttribArray(this.positionHandle);
         // 5126 is GL_FLOAT; stride 0 means tightly packed coordinate pairs.
         GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 0, this.vertexBuffer);
         this.texCoordHandle = GLES20.glGetAttribLocation(this.program, "in_tc");
         GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, this.texCoordBuffer);
         GLES20.glEnableVertexAttribArray(this.texCoordHandle);
         this.colorMatrixHandle = GLES20.glGetUniformLocation(this.program, "mColorConversion");
         this.bitDepthHandle = GLES20.glGetUniformLocation(this.program, "bitDepth");
      } else {
         Logger2.logError("CombineRender", "prepareShader failed");
      }

   }

   static {
      MATRIX_BT601 = new float[]{1.164F, 1.164F, 1.164F, 0.0F, -0.392F, 2.017F, 1.596F, -0.813F, 0.0F};
      MATRIX_BT709 = new float[]{1.164F, 1.164F, 1.164F, 0.0F, -0.213F, 2.112F, 1.793F, -0.533F, 0.0F};
      MATRIX_BT2020 = new float[]{1.168F, 1.168F, 1.168F, 0.0F, -0.188F, 2.148F, 1.683F, -0.652F, 0.0F};
   }
}
