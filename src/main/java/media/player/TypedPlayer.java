/*
 * Player that adds looping and a settable integer type.
 */
package media.player;

public interface TypedPlayer extends Player {
    void setLooping(boolean z);

    int getType();

    void setType(int type);
}
