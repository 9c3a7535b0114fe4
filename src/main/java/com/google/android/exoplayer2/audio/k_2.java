package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;

import com.google.android.exoplayer2.util.Util;

/**
 * Drops i frames from the start and holds back the last j frames' worth of bytes in m.
 */
public final class k_2 extends BaseAudioProcessor {

  /** Creates a processor that trims a set number of frames from the start and end of audio. */
  public k_2() {
    m = Util.EMPTY_BYTE_ARRAY;
  }

  @Override
  public AudioFormat onConfigure(AudioFormat inputAudioFormat)
      throws UnhandledAudioFormatException {
    if (inputAudioFormat.encoding != 2) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }

    k = true;
    // With both trim counts zero, AudioFormat.NOT_SET is reported as the output format. k makes onFlush() apply the
    // counts.
    return i != 0 || j != 0 ? inputAudioFormat : AudioFormat.NOT_SET;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;
    if (remaining == 0) {
      return;
    }

    // Start trimming may span several buffers, so nothing is output while l is still above zero.
    int trimBytes = Math.min(remaining, l);
    o += trimBytes / inputAudioFormat.bytesPerFrame;
    l -= trimBytes;
    inputBuffer.position(position + trimBytes);
    if (l > 0) {
      return;
    }

    // At this point we're not trimming any more samples off the start of the stream.
    int remainingInputBytes = remaining - trimBytes;
    // m keeps its full length of the newest bytes. Only the excess can be output: m.length 400, n
    // 400 and 100 new bytes give 100 bytes, all from m, and the new bytes refill m.
    int bufferedTrimPaddingBytes = n + remainingInputBytes - m.length;
    ByteBuffer outputBuffer = replaceOutputBuffer(bufferedTrimPaddingBytes);

    // Copy as much of the padding buffer as we can into the output buffer.
    int paddingBytesAdded = Util.constrainValue(bufferedTrimPaddingBytes, 0, n);
    outputBuffer.put(m, 0, paddingBytesAdded);

    // Calculate how many bytes from the input buffer we're going to add to the output buffer.
    int inputBytesAdded = Util.constrainValue(bufferedTrimPaddingBytes - paddingBytesAdded, 0,
        remainingInputBytes);
    // The limit is narrowed so put() copies only inputBytesAdded bytes, then restored.
    inputBuffer.limit(inputBuffer.position() + inputBytesAdded);
    outputBuffer.put(inputBuffer);
    inputBuffer.limit(limit); // Reset input buffer limit.

    // Now slide down the samples in the padding buffer.
    n -= paddingBytesAdded;
    // Keeps the held bytes in stream order before the rest of the input is appended.
    System.arraycopy(m, paddingBytesAdded, m, 0, n);
    inputBuffer.get(m, n, remainingInputBytes - inputBytesAdded);
    n += remainingInputBytes - inputBytesAdded;

    outputBuffer.flip();
  }

  @Override
  public ByteBuffer getOutput() {
    // At end of stream the held bytes are output, not dropped.
    if (super.isEnded() && n > 0) {
      ByteBuffer trimBuffer = replaceOutputBuffer(n);
      trimBuffer.put(m, 0, n);
      n = 0;
      trimBuffer.flip();
    }
    return super.getOutput();
  }

  @Override
  public boolean isEnded() {
    return super.isEnded() && n == 0;
  }

  @Override
  public void onFlush() {
    // After a reconfiguration, m is resized and the start trim is set. A plain flush sets l to 0,
    // so the start is trimmed once per configuration.
    if (k) {
      k = false;
      m = new byte[j * inputAudioFormat.bytesPerFrame];
      l = i * inputAudioFormat.bytesPerFrame;
    } else {
      l = 0;
    }
    n = 0;
  }

  @Override
  public void onReset() {
    m = Util.EMPTY_BYTE_ARRAY;
  }

  public long k() {
    return o;
  }

  @Override
  public void onQueueEndOfStream() {
    if (k) {
      // Counts the buffered end padding as trimmed while a reconfiguration is pending.
      if (n > 0) {
        o += n / inputAudioFormat.bytesPerFrame;
      }
      n = 0;
    }
  }

  public void l() {
    o = 0;
  }

  /**
   * Takes effect only after the next onConfigure() and then onFlush().
   */
  public void m(int trimStartFrames, int trimEndFrames) {
    this.i = trimStartFrames;
    this.j = trimEndFrames;
  }

  // Buffer holding the bytes that may belong to the trimmed end.
  public byte[] m;
  // Frames to trim from the start.
  public int i;
  // Frames to trim from the end.
  public int j;

  // Whether the trim settings must be applied on the next flush.
  public boolean k;
  // Bytes held in the end buffer.
  public int n;
  // Bytes still to be trimmed from the start.
  public int l;
  // Frames trimmed so far.
  public long o;
}
