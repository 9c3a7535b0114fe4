package app.stacktrace;

/*
 * HeadTailTrimmer keeps the first and the last frames of long stack traces and drops the middle.
 */
public class HeadTailTrimmer implements TraceFilter
{

    public final int mMaxFrames;

    /**
     * Constructs the filter object
     *
     * @param maxFrames maximum number of frames to return
     */
    public HeadTailTrimmer(int maxFrames) {
        mMaxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] list) {
        if (list.length <= mMaxFrames) {
            return list;
        }
        // Odd limits give the extra frame to the head: a limit of 7 keeps the first 4 and the last
        // 3 frames.
        int headLen = mMaxFrames - (mMaxFrames / 2);
        int tailLen = mMaxFrames / 2;
        // Trimming builds a new array and leaves the input array unchanged.
        StackTraceElement[] shortened = new StackTraceElement[mMaxFrames];
        // The stack trace starts with the top-most frame
        System.arraycopy(list, 0, shortened, 0, headLen);
        // The main entry point is at the end of the list
        System.arraycopy(list, list.length - tailLen, shortened, headLen, tailLen);
        return shortened;
    }
}
