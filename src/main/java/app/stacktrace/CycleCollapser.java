package app.stacktrace;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated call cycles, such as deep recursion, while keeping a limited number of copies.
 */
public class CycleCollapser implements TraceFilter
{

    /**
     * The maximum repetitions allowed.
     */
    public final int mMaxRepeats;

    /**
     * Constructs a new {@code CycleCollapser}.
     *
     * @param maxRepeats maximum repetitions allowed
     */
    public CycleCollapser(int maxRepeats) {
        mMaxRepeats = maxRepeats;
    }

    /**
     * Checks if trace continues at {@code at} as it were at {@code start}.
     *
     * @param list  stack trace to check for repetition
     * @param start starting index of the trace in question
     * @param at    index before we check for repetition
     * @return {@code true} if starting at {@code at} repeats the trace starting at {@code start};
     * {@code false} otherwise
     */
    public static boolean isRepeatingAt(
            StackTraceElement[] list, int start, int at)
    {
        // Span is the cycle length: start 1 and at 3 compares list[1..2] with list[3..4]. A second
        // copy that would run past the end never counts as a repeat.
        int span = at - start;
        if (at + span > list.length)
            return false;
        for (int i = 0; i < span; ++i) {
            if (!list[start + i].equals(list[at + i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collapses repeating sequences of {@link StackTraceElement}s to the specified maximum repeats.
     * <p/>
     * Calling the method with a {@code list} array of
     * <pre>
     *     [A, B, C, B, C, B, C, D]
     * </pre>
     * and a {@code threshold == 2} would turn it into
     * <pre>
     *     [A, B, C, B, C, D]
     * </pre>
     * That is, a single repetition of the sequence {@code [B, C]} is dropped. If the sequence
     * {@code [B, C]} were repeating 2 or less times, nothing would happen to it.
     *
     * @param list        the input list of {@link StackTraceElement}s
     * @param repeatLimit maximum repeats allowed
     * @return array of {@link StackTraceElement}s without more than {@code repeatLimit} number of
     * repeating cycles
     */
    public static StackTraceElement[] collapseRepeats(
            StackTraceElement[] list, int repeatLimit) {
        // First occurrence of an element
        int repeatStarts = 1;
        // Output is never longer than input, so this buffer cannot overflow.
        StackTraceElement[] shortened = new StackTraceElement[list.length];
        Map<StackTraceElement, Integer> dupIndices
                = new HashMap<StackTraceElement, Integer>();
        int shortedLen = 0;
        // For each element
        for (int i = 0; i < list.length; ++i) {
            // We'll check for seeing one before
            StackTraceElement current = list[i];
            int currentIndex = i;
            // Previously seen at what index
            Integer previousIndex = dupIndices.get(current);
            // Haven't seen before
            if (previousIndex == null
                    // or is not repeating
                    || !isRepeatingAt(list, previousIndex, i))
            {
                // Simply add to the final output
                shortened[shortedLen] = list[i];
                ++shortedLen;
                // Any non-repeating element ends the current cycle, so the copy count starts over.
                repeatStarts = 1;
            }
            // Found something repeating
            else {
                // How long is the span of the repeat?
                int spanLen = i - previousIndex;
                // Is it within allowed limit?
                if (repeatStarts < repeatLimit) {
                    // Accept the current
                    System.arraycopy(list, i, shortened, shortedLen, spanLen);
                    shortedLen += spanLen;
                    ++repeatStarts;
                }
                // Skip to the start of the next span
                i += (spanLen - 1);

            }
            // Remember where this element was last seen
            dupIndices.put(current, currentIndex);
        }
        StackTraceElement[] result = new StackTraceElement[shortedLen];
        System.arraycopy(shortened, 0, result,
                0, shortedLen);
        return result;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        StackTraceElement[] out =
                collapseRepeats(stackTrace, mMaxRepeats);
        // The input array itself comes back when nothing was collapsed.
        if (out.length < stackTrace.length) {
            return out;
        }
        return stackTrace;
    }
}
