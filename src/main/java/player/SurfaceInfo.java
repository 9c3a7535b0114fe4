package player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The output surface handed to a renderer: the Surface, and where it came from (a SurfaceHolder or
 * a SurfaceTexture) when known. A null surface means the output went away.
 */
public class SurfaceInfo {
    public Surface surface;
    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    public SurfaceInfo(Surface surface) {
        this.surface = surface;
    }
}
