package matrix;

import android.opengl.Matrix;

/**
 * 4x4 vertex matrices (column-major, as GLES20.glUniformMatrix4fv takes them) for the render2
 * renderers.
 */
public final class MatrixUtil {
    private MatrixUtil() {
    }

    public static float[] newIdentity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Fits a video of videoWidth x videoHeight into the surface keeping its aspect ratio: the
     * side that would overflow is scaled down.
     */
    public static void setScale(float[] matrix, int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (videoWidth <= 0 || videoHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        float videoRatio = (float) videoWidth / videoHeight;
        float surfaceRatio = (float) surfaceWidth / surfaceHeight;
        if (videoRatio > surfaceRatio) {
            Matrix.scaleM(matrix, 0, 1f, surfaceRatio / videoRatio, 1f);
        } else {
            Matrix.scaleM(matrix, 0, videoRatio / surfaceRatio, 1f, 1f);
        }
    }

    public static void flip(float[] matrix, boolean x, boolean y) {
        Matrix.scaleM(matrix, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
    }

    public static void rotate(float[] matrix, float degrees) {
        Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
    }
}
