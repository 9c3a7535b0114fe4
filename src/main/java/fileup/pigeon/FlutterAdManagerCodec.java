/*
 * The shared standard codec instance that AdManager's outbound ad channels use.
 */
package fileup.pigeon;

import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterAdManagerCodec extends StandardMessageCodec {
  public static final FlutterAdManagerCodec INSTANCE = new FlutterAdManagerCodec();
}
