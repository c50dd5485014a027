/*
 * What Android does for the app in the tests and in AppStart: starts it with the data-path setting
 * on the stand-in engine's voice data, builds speech requests and takes the audio of a synthesis.
 */
package tts.smartvoicb;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Host {
	public static final String VOICE_DATA = new File("stubs/data").getAbsolutePath();

	/** Starts SmartVoiceApp on the voice data in the folder. */
	public static SmartVoiceApp start(String dataPath) {
		SmartVoiceApp app = (SmartVoiceApp)RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(app.getString(R.string.vx_path_key), dataPath).commit();
		app.onCreate();
		return app;
	}

	/** A request as Android makes it, at normal rate and pitch. */
	public static SynthesisRequest request(String text, String language, String country, int rate) {
		SynthesisRequest request = new SynthesisRequest(text, new Bundle());
		ReflectionHelpers.callInstanceMethod(request, "setLanguage", ClassParameter.from(String.class, language),
			ClassParameter.from(String.class, country), ClassParameter.from(String.class, ""));
		ReflectionHelpers.callInstanceMethod(request, "setSpeechRate", ClassParameter.from(int.class, rate));
		ReflectionHelpers.callInstanceMethod(request, "setPitch", ClassParameter.from(int.class, 100));
		return request;
	}

	/** Android's side of a synthesis: takes the audio in pieces. */
	public static class Audio implements SynthesisCallback {
		public int sampleRate;
		public int pieces;
		public int bytes;
		public int error = TextToSpeech.SUCCESS;
		public boolean finished;

		@Override public int getMaxBufferSize() {
			return 1 << 20;
		}

		@Override public int start(int sampleRateInHz, int audioFormat, int channelCount) {
			sampleRate = sampleRateInHz;
			return TextToSpeech.SUCCESS;
		}

		@Override public int audioAvailable(byte[] buffer, int offset, int length) {
			pieces++;
			bytes += length;
			return TextToSpeech.SUCCESS;
		}

		@Override public int done() {
			finished = true;
			return TextToSpeech.SUCCESS;
		}

		@Override public void error() {
			error(TextToSpeech.ERROR);
		}

		@Override public void error(int errorCode) {
			error = errorCode;
		}

		@Override public boolean hasStarted() {
			return sampleRate != 0;
		}

		@Override public boolean hasFinished() {
			return finished;
		}
	}
}
