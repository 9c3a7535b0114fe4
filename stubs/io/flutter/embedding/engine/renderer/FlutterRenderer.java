// Stand-in for the Flutter engine's io.flutter.embedding.engine.renderer.FlutterRenderer; only
// named as a type by the app (app.flutter2.RenderSurface).
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
}
