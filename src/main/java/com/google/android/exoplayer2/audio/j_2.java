package com.google.android.exoplayer2.audio;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.util.Util;


/**
 * Changes speed, pitch and sample rate of audio whose samples are read as shorts. Settings and
 * formats are staged, then take effect on the next flush().
 */
public final class j_2 implements AudioProcessor {
  // Speed factor.
  public float c = 1f;
  // Pitch factor.
  public float d = 1f;

  // Pending input format.
  public AudioFormat e;
  // Pending output format.
  public AudioFormat f;
  // Active input format.
  public AudioFormat g;
  // Active output format.
  public AudioFormat h;

  // Direct buffer holding processed output.
  public ByteBuffer k;
  // Short view of the direct buffer.
  public ShortBuffer l;
  // Buffer returned by the next call to getOutput().
  public ByteBuffer m;
  // Requested output sample rate, or -1 to keep the input rate.
  public int b;

  // Whether the stream must be recreated on the next flush.
  public boolean i;
  @Nullable public Sonic j;

  // Bytes consumed from input.
  public long n;
  // Bytes produced as output.
  public long o;

  // Whether the end of the input stream was queued.
  public boolean p;

  /** Creates a new audio processor to scale input audio. */
  public j_2() {
    e = AudioFormat.NOT_SET;
    f = AudioFormat.NOT_SET;
    g = AudioFormat.NOT_SET;
    h = AudioFormat.NOT_SET;
    k = AudioProcessor.EMPTY_BUFFER;
    l = k.asShortBuffer();
    m = AudioProcessor.EMPTY_BUFFER;
    b = -1;
  }

  @Override
  public ByteBuffer getOutput() {
    ByteBuffer outputBuffer = this.m;
    this.m = AudioProcessor.EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    Sonic sonicStream = Assertions.checkNotNull(this.j);
    if (inputBuffer.hasRemaining()) {
      ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
      // n and o count bytes, not samples; e() relies only on their ratio.
      int inputSize = inputBuffer.remaining();
      n += inputSize;
      sonicStream.queueInput(shortBuffer);
      // queueInput reads through a separate short view, which does not move this buffer's
      // position, so the bytes are marked consumed by hand.
      inputBuffer.position(inputBuffer.position() + inputSize);
    }
    int outputSize = sonicStream.getOutputSize();
    if (outputSize > 0) {
      // The direct buffer only grows. When it is reused, the buffer handed out by getOutput() earlier is
      // overwritten, so it must be consumed before the next call.
      if (k.capacity() < outputSize) {
        k = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        l = k.asShortBuffer();
      } else {
        k.clear();
        // Both views are cleared because the short view keeps its own position and limit.
        l.clear();
      }
      sonicStream.getOutput(l);
      o += outputSize;
      // getOutput() writes through the short view, so the byte buffer's limit is set here to
      // expose exactly outputSize bytes.
      k.limit(outputSize);
      m = k;
    }
  }

  @Override
  public void queueEndOfStream() {
    if (j != null) {
        j.queueEndOfStream();
    }
    p = true;
  }

  @Override
  public boolean isEnded() {
    // Ended only after queueEndOfStream(), and only once a stream, if present, has no output left.
    return p && (j == null || j.getOutputSize() == 0);
  }

  @Override
  public AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
    if (inputAudioFormat.encoding != 2) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }

    int outputSampleRateHz =
        b == -1
            ? inputAudioFormat.sampleRate
            : b;
    e = inputAudioFormat;
    // Channel count is kept, and the output encoding is always 2.
    f = new AudioFormat(outputSampleRateHz, inputAudioFormat.channelCount, 2);
    // Forces a new Sonic on the next flush, since the rates may have changed.
    i = true;
    return f;
  }

  @Override
  public boolean isActive() {
    // Active only when speed or pitch differ from 1 by at least 0.01, or the rate changes. For
    // example, a speed of 1.005 at the same rate counts as inactive.
    return f.sampleRate != -1
        && (Math.abs(c - 1f) >= 0.01f
            || Math.abs(d - 1f) >= 0.01f
            || f.sampleRate != e.sampleRate);
  }

  @Override
  public void flush() {
    // Pending formats become active only here. A set i rebuilds the stream; otherwise the existing
    // stream is flushed and keeps its settings.
    if (isActive()) {
      g = e;
      h = f;
      if (i) {
        j =
            new Sonic(
                g.sampleRate,
                g.channelCount,
                c,
                d,
                h.sampleRate);
      } else if (j != null) {
        j.flush();
      }
    }
    m = AudioProcessor.EMPTY_BUFFER;
    n = 0;
    o = 0;
    p = false;
  }

  @Override
  public void reset() {
    c = 1f;
    d = 1f;
    g = e = AudioFormat.NOT_SET;
    h = f = AudioFormat.NOT_SET;
    k = m = AudioProcessor.EMPTY_BUFFER;
    l = k.asShortBuffer();
    b = -1;
    i = false;
    j = null;
    n = 0;
    o = 0;
    p = false;
  }

  /**
   * Sets the playback speed.
   *
   * @param speed A factor by which the audio will speed up or slow down
   * @return The new speed factor.
   */
  public float g(float speed) {
    // Clamped to [0.1, 8.0], and the clamped value is returned. The stream is rebuilt only on a
    // real change.
    speed = Util.constrainValue(speed, 0.1f, 8.0f);
    if (c != speed) {
      c = speed;
      i = true;
    }
    return speed;
  }

  /**
   * Sets the playback pitch.
   *
   * @param pitch A factor by which the pitch will be raised or lowered.
   * @return The new pitch factor.
   */
  public float f(float pitch) {
    pitch = Util.constrainValue(pitch, 0.1f, 8.0f);
    if (d != pitch) {
      d = pitch;
      i = true;
    }
    return pitch;
  }

  /**
   * Scales a duration by the ratio of consumed input to produced output, or by the speed
   * factor while too little output has been produced.
   *
   * @param duration duration to be scaled.
   * @return result of the scaling.
   */
  public long e(long duration) {
    // Below 1024 output bytes the speed factor is used directly. Otherwise the byte ratio is used:
    // n=4096, o=2048 turns 1000 into 2000. Differing rates also scale by h.sampleRate/g.sampleRate.
    if (o >= 1024) {
      return h.sampleRate == g.sampleRate
          ? Util.scaleLargeTimestamp(duration, n, o)
          : Util.scaleLargeTimestamp(
              duration,
              n * h.sampleRate,
              o * g.sampleRate);
    } else {
      return (long) ((double) c * duration);
    }
  }
}
