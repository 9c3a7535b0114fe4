package decoder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;

import java.util.ArrayDeque;

/**
 * A decoder with fixed pools of input and output buffers and its own decode thread: queued input
 * buffers are decoded, one each, into free output buffers, which then wait in
 * queuedOutputBuffers until dequeued. Output marked decode-only is dropped and counted in
 * skippedOutputBufferCount. Subclasses see the pools under lock (libass fills output buffers
 * itself).
 */
public abstract class SimpleSubtitleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends Exception> {
    protected final Object lock = new Object();
    protected final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    protected final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();
    protected final I[] availableInputBuffers;
    protected final O[] availableOutputBuffers;
    protected int availableInputBufferCount;
    protected int availableOutputBufferCount;
    protected int skippedOutputBufferCount;
    protected I dequeuedInputBuffer;
    protected E exception;
    protected boolean flushed;
    protected boolean released;
    protected volatile boolean releasedComplete;
    private final Thread decodeThread;

    protected SimpleSubtitleDecoder(I[] inputBuffers, O[] outputBuffers) {
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < inputBuffers.length; i++) {
            inputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < outputBuffers.length; i++) {
            outputBuffers[i] = createOutputBuffer();
        }
        decodeThread = new Thread("SubtitleDecoder") {
            @Override
            public void run() {
                try {
                    while (decodeNext()) {
                        // one input buffer a turn
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    releasedComplete = true;
                }
            }
        };
        decodeThread.start();
    }

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    /** Decodes input into output; reset is true for the first buffer after a flush. Returns an error, or null. */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    protected abstract E createUnexpectedDecodeException(Throwable error);

    protected final void setInitialInputBufferSize(int size) {
        for (I buffer : availableInputBuffers) {
            buffer.ensureSpaceForWrite(size);
        }
    }

    private void maybeThrowException() throws E {
        if (exception != null) {
            throw exception;
        }
    }

    public I dequeueInputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            if (dequeuedInputBuffer != null || availableInputBufferCount == 0) {
                return null;
            }
            dequeuedInputBuffer = availableInputBuffers[--availableInputBufferCount];
            return dequeuedInputBuffer;
        }
    }

    public void queueInputBuffer(I inputBuffer) throws E {
        synchronized (lock) {
            maybeThrowException();
            queuedInputBuffers.addLast(inputBuffer);
            dequeuedInputBuffer = null;
            lock.notifyAll();
        }
    }

    public O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
        }
    }

    /** Gives an output buffer back to the pool (output buffers call this from their release()). */
    protected void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            outputBuffer.clear();
            availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
            lock.notifyAll();
        }
    }

    private void releaseInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    public void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBufferCount = 0;
            if (dequeuedInputBuffer != null) {
                releaseInputBuffer(dequeuedInputBuffer);
                dequeuedInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True once the decode thread has ended after release(). */
    public boolean isReleasedComplete() {
        return releasedComplete;
    }

    private boolean decodeNext() throws InterruptedException {
        I input;
        O output;
        boolean reset;
        synchronized (lock) {
            while (!released && (queuedInputBuffers.isEmpty() || availableOutputBufferCount == 0)) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            input = queuedInputBuffers.removeFirst();
            output = availableOutputBuffers[--availableOutputBufferCount];
            reset = flushed;
            flushed = false;
        }
        if (input.isEndOfStream()) {
            output.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
        } else {
            output.timeUs = input.timeUs;
            E error;
            try {
                error = decode(input, output, reset);
            } catch (RuntimeException | OutOfMemoryError e) {
                error = createUnexpectedDecodeException(e);
            }
            if (error != null) {
                synchronized (lock) {
                    exception = error;
                }
                return false;
            }
        }
        synchronized (lock) {
            if (flushed) {
                output.release();
            } else if (output.isDecodeOnly()) {
                skippedOutputBufferCount++;
                output.release();
            } else {
                output.skippedOutputBufferCount = skippedOutputBufferCount;
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(output);
            }
            releaseInputBuffer(input);
        }
        return true;
    }
}
