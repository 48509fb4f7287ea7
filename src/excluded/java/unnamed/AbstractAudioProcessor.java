package unnamed;

import androidx.media3.common.audio.AudioProcessor.UnhandledAudioFormatException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base class for audio processors that keep an output buffer and are able to optionally reconfigure
 * themselves if input audio formats change.
 */
public abstract class AbstractAudioProcessor implements AudioBufferProcessor {

  public AudioFormatSpec inputAudioFormat;
  public AudioFormatSpec outputAudioFormat;
  public AudioFormatSpec pendingInputAudioFormat;
  public AudioFormatSpec pendingOutputAudioFormat;
  public ByteBuffer buffer;
  public ByteBuffer outputBuffer;
  public boolean inputEnded;

  public AbstractAudioProcessor() {
    inputAudioFormat = AudioFormatSpec.NOT_SET;
    outputAudioFormat = AudioFormatSpec.NOT_SET;
    pendingInputAudioFormat = AudioFormatSpec.NOT_SET;
    pendingOutputAudioFormat = AudioFormatSpec.NOT_SET;
    buffer = AudioBufferProcessor.EMPTY_BUFFER;
    outputBuffer = AudioBufferProcessor.EMPTY_BUFFER;
  }

  /**
   * Returns the output format for the given input format; invoked from
   * {@link #configure(AudioFormatSpec)}.
   */
  public abstract AudioFormatSpec onConfigure(AudioFormatSpec inputAudioFormat)
      throws UnhandledAudioFormatException;

  /**
   * The output format is returned only while the processor is active, and NOT_SET otherwise.
   */
  @Override
  public final AudioFormatSpec configure(AudioFormatSpec inputAudioFormat)
          throws UnhandledAudioFormatException {
    this.inputAudioFormat = inputAudioFormat;
    outputAudioFormat = onConfigure(inputAudioFormat);
    return isActive() ? outputAudioFormat : AudioFormatSpec.NOT_SET;
  }

  /**
   * Ensures the output buffer holds at least {@code outputBufferCapacity} bytes, clears it and makes
   * it the buffer returned by the next {@link #getOutput()}.
   */
  public final ByteBuffer replaceOutputBuffer(int outputBufferCapacity) {
    // The buffer is reallocated only when it is too small, so its capacity never shrinks until
    // reset. Allocation is direct and in native byte order.
    if (outputBuffer.capacity() < outputBufferCapacity) {
      outputBuffer =
          ByteBuffer.allocateDirect(outputBufferCapacity).order(ByteOrder.nativeOrder());
    } else {
      ((Buffer) outputBuffer).clear();
    }
    buffer = outputBuffer;
    return buffer;
  }

  @Override
  public boolean isActive() {
    return outputAudioFormat != AudioFormatSpec.NOT_SET;
  }

  @Override
  public final void flush() {
    // Pending output is discarded, but the allocated output buffer is kept for reuse.
    buffer = AudioBufferProcessor.EMPTY_BUFFER;
    inputEnded = false;
    pendingInputAudioFormat = inputAudioFormat;
    pendingOutputAudioFormat = outputAudioFormat;
    onFlush();
  }

  /** Invoked when {@link #flush()} is called when the audio processor is in any state. */
  public void onFlush() {
    // Do nothing.
  }

  @Override
  public final void reset() {
    flush();
    // Unlike flush, this also drops the allocated buffer and returns every format to NOT_SET.
    outputBuffer = AudioBufferProcessor.EMPTY_BUFFER;
    inputAudioFormat = AudioFormatSpec.NOT_SET;
    outputAudioFormat = AudioFormatSpec.NOT_SET;
    pendingInputAudioFormat = AudioFormatSpec.NOT_SET;
    pendingOutputAudioFormat = AudioFormatSpec.NOT_SET;
    onReset();
  }

  /** Invoked when {@link #reset()} is called when the audio processor is in any state. */
  public void onReset() {
    // Do nothing.
  }

  @Override
  public ByteBuffer getOutput() {
    // Each output buffer is handed out once, and a second call returns EMPTY_BUFFER.
    ByteBuffer outputBuffer = this.buffer;
    this.buffer = AudioBufferProcessor.EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public boolean isEnded() {
    // Ended only after end of stream is queued and all output has been taken.
    return inputEnded && buffer == AudioBufferProcessor.EMPTY_BUFFER;
  }

  @Override
  public final void queueEndOfStream() {
    inputEnded = true;
    onQueueEndOfStream();
  }

  /** Invoked when {@link #queueEndOfStream()} has been called. */
  public void onQueueEndOfStream() {
    // Do nothing.
  }
}
