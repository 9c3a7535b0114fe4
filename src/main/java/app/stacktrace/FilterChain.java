package app.stacktrace;

/*
 * FilterChain is a composite of different filters. It tries them in turn for best results.
 */
public class FilterChain implements TraceFilter
{

    public final int mMaxDepth;
    public final TraceFilter[] mChain;
    public final HeadTailTrimmer mTailTrimmer;

    /**
     * Constructs a filter chain.
     *
     * @param maxDepth maximum desired depth of stack trace
     * @param chain    list of filters to try
     */
    public FilterChain(int maxDepth, TraceFilter... chain) {
        mMaxDepth = maxDepth;
        mChain = chain;
        mTailTrimmer = new HeadTailTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] sourceList) {
        // Trivial case, no filtering
        if (sourceList.length <= mMaxDepth) {
            return sourceList;
        }
        StackTraceElement[] shortened = sourceList;
        // Each filter is applied to the original trace; the first result short enough is kept
        for (TraceFilter filter : mChain) {
            // Maybe we are done
            if (shortened.length <= mMaxDepth)
                break;
            // Each filter sees the untouched trace, so results never compound; the last filter's
            // result is kept even if still too long.
            shortened = filter.filter(sourceList);
        }
        // Last resort guarantees the limit: 100 frames with depth 20 keeps the first 10 and last
        // 10. An empty chain goes straight here.
        if (shortened.length > mMaxDepth)
            shortened = mTailTrimmer.filter(shortened);
        return shortened;
    }
}
