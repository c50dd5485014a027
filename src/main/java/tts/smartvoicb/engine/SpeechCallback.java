/*
 * Wraps the SynthesisCallback that Android gives the TTS service. begin() starts the engine's audio
 * format; every other call passes through.
 */
package tts.smartvoicb.engine;

import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;

public class SpeechCallback implements SynthesisCallback {
	/** The engine speaks 16-bit mono PCM at this rate. */
	private static final int SAMPLE_RATE = 22050;

	private final SynthesisCallback callback;

	public SpeechCallback(SynthesisCallback callback) {
		this.callback = callback;
	}

	public int begin() {
		return callback.start(SAMPLE_RATE, AudioFormat.ENCODING_PCM_16BIT, 1);
	}

	@Override public int done() {
		return callback.done();
	}

	@Override public int getMaxBufferSize() {
		return callback.getMaxBufferSize();
	}

	@Override public int start(int sampleRateInHz, int audioFormat, int channelCount) {
		return callback.start(sampleRateInHz, audioFormat, channelCount);
	}

	@Override public int audioAvailable(byte[] buffer, int offset, int length) {
		return callback.audioAvailable(buffer, offset, length);
	}

	@Override public void error() {
		callback.error();
	}

	@Override public void error(int errorCode) {
		callback.error(errorCode);
	}

	@Override public boolean hasStarted() {
		return callback.hasStarted();
	}

	@Override public boolean hasFinished() {
		return callback.hasFinished();
	}
}
