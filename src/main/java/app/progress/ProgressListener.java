/*
 * Callback that receives whole-number progress values and a completion signal.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(int progress);

    void onComplete();
}
