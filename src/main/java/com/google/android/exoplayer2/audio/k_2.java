package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;

import util.Util2;

/**
 * Drops i frames from the start and holds back the last j frames' worth of bytes in m.
 */
public final class k_2 extends c_2 {

  /** Creates a processor that trims a set number of frames from the start and end of audio. */
  public k_2() {
    m = Util2.EMPTY_BYTE_ARRAY;
  }

  @Override
  public a_2 f(a_2 inputAudioFormat)
      throws UnhandledAudioFormatException {
    if (inputAudioFormat.c != 2) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }

    k = true;
    // With both trim counts zero, a_2.e is reported as the output format. k makes g() apply the
    // counts.
    return i != 0 || j != 0 ? inputAudioFormat : a_2.e;
  }

  @Override
  public void b(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;
    if (remaining == 0) {
      return;
    }

    // Start trimming may span several buffers, so nothing is output while l is still above zero.
    int trimBytes = Math.min(remaining, l);
    o += trimBytes / b.d;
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
    ByteBuffer outputBuffer = j(bufferedTrimPaddingBytes);

    // Copy as much of the padding buffer as we can into the output buffer.
    int paddingBytesAdded = Util2.clampInt(bufferedTrimPaddingBytes, 0, n);
    outputBuffer.put(m, 0, paddingBytesAdded);

    // Calculate how many bytes from the input buffer we're going to add to the output buffer.
    int inputBytesAdded = Util2.clampInt(bufferedTrimPaddingBytes - paddingBytesAdded, 0,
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
  public ByteBuffer a() {
    // At end of stream the held bytes are output, not dropped.
    if (super.isEnded() && n > 0) {
      ByteBuffer trimBuffer = j(n);
      trimBuffer.put(m, 0, n);
      n = 0;
      trimBuffer.flip();
    }
    return super.a();
  }

  @Override
  public boolean isEnded() {
    return super.isEnded() && n == 0;
  }

  @Override
  public void g() {
    // After a reconfiguration, m is resized and the start trim is set. A plain flush sets l to 0,
    // so the start is trimmed once per configuration.
    if (k) {
      k = false;
      m = new byte[j * b.d];
      l = i * b.d;
    } else {
      l = 0;
    }
    n = 0;
  }

  @Override
  public void i() {
    m = Util2.EMPTY_BYTE_ARRAY;
  }

  public long k() {
    return o;
  }

  @Override
  public void h() {
    if (k) {
      // Counts the buffered end padding as trimmed while a reconfiguration is pending.
      if (n > 0) {
        o += n / b.d;
      }
      n = 0;
    }
  }

  public void l() {
    o = 0;
  }

  /**
   * Takes effect only after the next f() and then g().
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
