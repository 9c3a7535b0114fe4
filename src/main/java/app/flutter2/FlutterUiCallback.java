/*
 * Two callback hooks for Flutter UI being displayed and no longer displayed.
 */
package app.flutter2;

/**
 * 功能 : Flutter 渲染状态回调
 */
public interface FlutterUiCallback {
     void onFlutterUiDisplayed();

     void onFlutterUiNoLongerDisplayed();
}
