/*
 * What the model needs from its host: position, player state, delivered lists.
 */
package player.danmaku;

public interface PlayerBridge {
    long getCurrentPosition();

    int getPlayerState();

    void onDanmakuData(DanmakuList danmakuList);
}
