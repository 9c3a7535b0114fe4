/*
 * Contract for a surface that can pause, report its attached FlutterRenderer or null, and accept a
 * non-null renderer through b.
 */
package app.flutter2;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 功能 : 渲染表面.
 */
public interface RenderSurface {

    void pause();

    void a();

    @Nullable
    FlutterRenderer getAttachedRenderer();

    void b(@NonNull FlutterRenderer flutterRenderer);

}
