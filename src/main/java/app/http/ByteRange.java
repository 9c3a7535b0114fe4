/*
 * Immutable byte span with inclusive start and end offsets, where an end of -1 marks a span left
 * open to the end of the data; value equality lets ranges be compared and used as hash keys.
 */
package app.http;

/**
 * 传输范围
 */
public final class ByteRange {
    public final long from;
    public final long to;

    public ByteRange(long from, long to) {
        this.from = from;
        this.to = to;
    }

    public final long getFrom() {
        return from;
    }

    /**
     * Both ends count, so from=0 and to=499 give 1 + 499 = 500; an open end of -1 yields -1 rather
     * than a length.
     */
    public final long getLength() {
        return to != -1L ? 1 + (to - from) : -1L;
    }

    public final long getTo() {
        return to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ByteRange)) {
            return false;
        }
        ByteRange byteRange = (ByteRange) o;
        if (this.from != byteRange.from) {
            return false;
        }
        return this.to == byteRange.to;
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(this.from) * 31) + Long.hashCode(this.to);
    }

    @Override
    public String toString() {
        return "Range(from=" + this.from + ", to=" + this.to + ')';
    }
}
