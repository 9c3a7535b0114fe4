/*
 * Sends calls from Android to Flutter over two named channels and passes each raw reply, cast to
 * the expected type, to a caller's callback. The shared instance also keeps a full-screen ad
 * listener in a public field. Each call makes a new channel on this instance's messenger with the
 * shared standard codec, so both ends must agree on the channel names and the argument order.
 */
package fileup.pigeon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public class AdManager {
  public final BinaryMessenger binaryMessenger;
  /**
   * The process-wide instance FileUpApplication sets its full-screen ad listener on before any
   * engine exists; it has no messenger, so it only holds the listener.
   */
  private static final AdManager INSTANCE = new AdManager(null);
  /**
   * Stays null until setFullAdActionListener runs; each later call replaces the earlier listener.
   */
  public sd.FullAdActionListener fullAdActionListener;

  public static AdManager getInstance() {
    return INSTANCE;
  }

  public void setFullAdActionListener(sd.FullAdActionListener listener) {
    this.fullAdActionListener = listener;
  }

  public AdManager(BinaryMessenger argBinaryMessenger) {
    this.binaryMessenger = argBinaryMessenger;
  }

  public interface Reply<T> {
    void reply(T t);
  }

  /**
   * @return Codec used by AdManager to
   *     communicate with the remote API.
   */
  public static MessageCodec<Object> getCodec() {
    return FlutterAdManagerCodec.INSTANCE;
  }
  /**
   * The reply is cast directly, so a null reply reaches the callback as null and a non-String
   * reply throws ClassCastException inside the reply handler.
   */
  public static void replyString(Reply callback, Object __pigeon_replyList) {
    String output = (String)__pigeon_replyList;
    callback.reply(output);
  }

  public void getAdKey(@NonNull String key, @NonNull String adUnitId, Reply<String> callback) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<Object>(
            binaryMessenger, "fileup.pigeon.FlutterAdManager.getAdKey", getCodec());
    // Arguments travel as a list, key first and adUnitId second, and the receiving side must read
    // them by that index order.
    channel.send(new ArrayList<Object>(Arrays.asList(key, adUnitId)), channelReply -> replyString(callback, channelReply));
  }
  public static void replyBoolean(Reply callback, Object __pigeon_replyList) {
    Boolean output = (Boolean)__pigeon_replyList;
    callback.reply(output);
  }

  public void preloadAd(@NonNull String key, @NonNull String adUnitId, @NonNull Map<String, String> extras, Reply<Boolean> callback) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<Object>(
            binaryMessenger, "fileup.pigeon.FlutterAdManager.preloadAd", getCodec());
    // extras goes as the third list element, and the standard codec encodes it as a map.
    channel.send(new ArrayList<Object>(Arrays.asList(key, adUnitId, extras)), channelReply -> replyBoolean(callback, channelReply));
  }
}
