/*
 * Callback contract for animation pause, finish, and per-frame progress with a fraction.
 */
package app.render;

public interface AnimationListener {

    void onPause();

    void onFinished();

    void onStep(int frame, double fraction);

}
