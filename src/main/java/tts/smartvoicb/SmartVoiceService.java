/*
 * The TTS service that Android calls to speak. It picks the voice through the voice selector, loads
 * it on the engine of the voice's device, applies the request's rate, pitch and volume and streams
 * the engine's audio to Android's callback.
 */
package tts.smartvoicb;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.speech.tts.Voice;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tts.smartvoicb.engine.SpeechCallback;
import tts.smartvoicb.engine.TtsEngine;
import tts.smartvoicb.engine.VoiceInfo;

public class SmartVoiceService extends TextToSpeechService {
	private static final String TAG = "SmartVoice";

	private SmartVoiceApp app;
	private SharedPreferences prefs;
	/** The engine of the last synthesis, which onStop stops. */
	private volatile TtsEngine speaking;

	@Override public void onCreate() {
		// super.onCreate loads the default language, so the app is needed before it.
		app = (SmartVoiceApp)getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate();
	}

	/**
	 * Tries the most specific key first: "eng", "USA", "" builds "eng-USA-", which is absent, then
	 * finds "eng-USA" and gives LANG_COUNTRY_AVAILABLE, while "eng", "CAN" falls through to "eng"
	 * and gives LANG_AVAILABLE.
	 */
	@Override protected int onIsLanguageAvailable(String language, String country, String variant) {
		if (app.languages.contains(language + "-" + country + "-" + variant)) {
			return TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
		} else if (app.languages.contains(language + "-" + country)) {
			return TextToSpeech.LANG_COUNTRY_AVAILABLE;
		}
		return app.languages.contains(language) ? TextToSpeech.LANG_AVAILABLE : TextToSpeech.LANG_NOT_SUPPORTED;
	}

	/**
	 * These language calls pass no voice key to getEngine, so they work on the engine it returns
	 * for that case.
	 */
	@Override protected String[] onGetLanguage() {
		return app.getEngine(null).getLanguage();
	}

	@Override protected int onLoadLanguage(String language, String country, String variant) {
		return app.getEngine(null).loadLanguage(language, country, variant);
	}

	@Override public String onGetDefaultVoiceNameFor(String language, String country, String variant) {
		return app.getEngine(null).resolveLanguage(language, country, variant);
	}

	@Override public List<Voice> onGetVoices() {
		List<Voice> voices = new ArrayList<>();
		// Each key in app.voices, such as "eng-USA-ava'full", becomes one Voice named by the full
		// key; its Locale takes the first two '-' parts as they stand, and gender and age become
		// features only when VoiceInfo gives them.
		for (String key: app.voices) {
			VoiceInfo info = app.getEngine(key).createVoice(key);
			Set<String> features = new HashSet<>();
			if (info.getGender() != null) {
				features.add("gender=" + info.getGender());
			}
			if (info.getAge() != null) {
				features.add("age=" + info.getAge());
			}
			String[] parts = key.split("-");
			voices.add(new Voice(key, new Locale(parts[0], parts[1]), info.getQuality(), info.getLatency(), false, features));
		}
		return voices;
	}

	/**
	 * speaking is volatile so that the engine stored by onSynthesizeText is seen here when onStop
	 * runs on another thread; before any synthesis it is null and nothing is stopped.
	 */
	@Override protected void onStop() {
		if (speaking != null) {
			speaking.stop();
		}
	}

	@Override protected void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback) {
		String voice = app.voiceSelector.selectVoice(request.getLanguage(), request.getCountry());
		// A selected key such as "rus-RUS-milena" splits into language, region and variant; with
		// no selection the request's own codes are loaded and the engine chooses.
		String[] parts = voice != null ?
			voice.split("-") : new String[] { request.getLanguage(), request.getCountry(), request.getVariant() };
		TtsEngine engine = app.getEngine(voice);
		// The volume parameter is a fraction whose default is 1, so a missing value gives 100 and
		// 0.5 gives 50, the percent that checkSetting and setVolume take.
		int volume = (int)(request.getParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1) * 100);

		// Every check runs before any setter, so a refused language, rate, pitch or volume leaves
		// the engine's settings unchanged and sends no audio.
		if (engine.loadLanguage(parts[0], parts[1], parts[2]) < 0 || engine.checkSetting(request.getSpeechRate()) != 0 ||
			engine.checkSetting(request.getPitch()) != 0 || engine.checkSetting(volume) != 0) {
			callback.error(TextToSpeech.ERROR_INVALID_REQUEST);
			return;
		}
		engine.setRate(request.getSpeechRate());
		engine.setPitch(request.getPitch());
		engine.setVolume(volume);

		String text = request.getCharSequenceText().toString();
		if (app.isTextLogAllowed() && prefs.getBoolean(getString(R.string.log_text_key), false)) {
			Log.i(TAG, text);
		}
		// Set before synthesize starts, so an onStop during the synthesis reaches this engine.
		speaking = engine;
		engine.synthesize(text, new SpeechCallback(callback));
	}
}
