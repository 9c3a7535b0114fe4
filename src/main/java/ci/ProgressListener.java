package ci;

/**
 * A receiver that takes the progress ticks; it stays in the group when the session goes to cast.
 */
public interface ProgressListener {

    void onProgressUpdate(int position, int duration, int adPosition);
}
