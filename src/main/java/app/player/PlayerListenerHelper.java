/*
 * Holds one static method over a PrepareListener; its body is empty.
 */
package app.player;

public final class PlayerListenerHelper {
    public static void clearListener(Player.PrepareListener listener) {
    }
}
