/*
 * Drives SmartVoiceService as Android would, on the test voice data, and checks which voice each
 * request loads through onGetLanguage. It also covers how the rate changes the amount of audio,
 * refused requests, stopping mid-synthesis, text logging and the language and voice calls. Each
 * test starts the app anew in start, so settings stored by one test do not reach the next.
 */
package tts.smartvoicb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tts.smartvoicb.script.ScriptType;

@RunWith(RobolectricTestRunner.class)
public class SmartVoiceServiceTest {
	private SmartVoiceApp app;
	private SmartVoiceService service;

	@Before public void start() {
		app = Host.start(Host.VOICE_DATA);
		service = Robolectric.setupService(SmartVoiceService.class);
	}

	private Host.Audio speak(String text, String language, String country, int rate) {
		Host.Audio audio = new Host.Audio();
		service.onSynthesizeText(Host.request(text, language, country, rate), audio);
		return audio;
	}

	@Test public void speaksSegmentsWithTheRequestedVoiceAndRate() {
		app.voiceSelector.setRequestedVoice("rus-RUS-milena");
		// The requested voice overrides the request's "eng", "USA", so milena speaks the English
		// text.
		Host.Audio audio = speak("Hello ~ world", "eng", "USA", 100);
		assertEquals(22050, audio.sampleRate);
		assertEquals(3, audio.pieces);
		assertTrue(audio.finished);
		assertArrayEquals(new String[] { "rus", "RUS", "milena" }, service.onGetLanguage());

		// Double the rate gives about half the bytes, within 4.
		assertEquals(audio.bytes / 2, speak("Hello ~ world", "eng", "USA", 200).bytes, 4);
	}

	@Test public void picksStoredLanguageVoicesThenScriptFallback() {
		app.voiceSelector.setLanguageVoice("eng", "eng-GBR-daniel");
		// The "eng-USA" key is read before "eng", so a USA request gets ava'full; an AUS request
		// has no key of its own and falls back to the "eng" voice.
		app.voiceSelector.setLanguageVoice("eng-USA", "eng-USA-ava'full");
		speak("Hi", "eng", "USA", 100);
		assertArrayEquals(new String[] { "eng", "USA", "ava'full" }, service.onGetLanguage());
		speak("Hi", "eng", "AUS", 100);
		assertArrayEquals(new String[] { "eng", "GBR", "daniel" }, service.onGetLanguage());

		// Ukrainian has no voice and no Cyrillic fallback is stored yet, so the request's own
		// "ukr" fails to load and the request is refused.
		assertEquals(TextToSpeech.ERROR_INVALID_REQUEST, speak("Привет", "ukr", "UKR", 100).error);
		app.voiceSelector.setScriptVoice(ScriptType.CYRILLIC, "rus-RUS-milena");
		Host.Audio audio = speak("Привет", "ukr", "UKR", 100);
		assertTrue(audio.bytes > 0);
		assertArrayEquals(new String[] { "rus", "RUS", "milena" }, service.onGetLanguage());
	}

	@Test public void refusesNegativeRate() {
		// checkSetting refuses the rate before any audio is sent.
		Host.Audio audio = speak("Hello", "eng", "USA", -50);
		assertEquals(TextToSpeech.ERROR_INVALID_REQUEST, audio.error);
		assertEquals(0, audio.bytes);
	}

	@Test public void stopEndsSynthesis() {
		// Calling onStop from inside the first audioAvailable ends the synthesis after that piece,
		// and done is still called.
		Host.Audio audio = new Host.Audio() {
			@Override public int audioAvailable(byte[] buffer, int offset, int length) {
				service.onStop();
				return super.audioAvailable(buffer, offset, length);
			}
		};
		service.onSynthesizeText(Host.request("Hello ~ world", "eng", "USA", 100), audio);
		assertEquals(1, audio.pieces);
		assertTrue(audio.finished);
	}

	@Test public void logsTextOnlyWhenAllowedAndSet() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putBoolean(app.getString(R.string.log_text_key), true).commit();
		speak("first words", "eng", "USA", 100);
		// The debuggable flag is set only between the two calls, so just the second text is
		// logged, though the setting is on for both.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		speak("second words", "eng", "USA", 100);
		String logged = ShadowLog.getLogsForTag("SmartVoice").toString();
		assertFalse(logged.contains("first words"));
		assertTrue(logged.contains("second words"));
	}

	@Test public void answersLanguageCalls() {
		// "fra" is not in the test data, so both checking and loading it give LANG_NOT_SUPPORTED.
		assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onIsLanguageAvailable("eng", "USA", ""));
		assertEquals(TextToSpeech.LANG_AVAILABLE, service.onIsLanguageAvailable("eng", "CAN", ""));
		assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onIsLanguageAvailable("fra", "FRA", ""));
		assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onLoadLanguage("eng", "GBR", ""));
		assertArrayEquals(new String[] { "eng", "GBR", "daniel" }, service.onGetLanguage());
		assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onLoadLanguage("fra", "FRA", ""));
		assertEquals("rus-RUS-milena", service.onGetDefaultVoiceNameFor("rus", "", ""));
	}

	@Test public void listsVoicesWithHeaderDetails() {
		Map<String, Voice> voices = new HashMap<>();
		for (Voice voice: service.onGetVoices()) {
			voices.put(voice.getName(), voice);
		}
		assertEquals(app.voices, voices.keySet());
		// Quality, latency and features come from each voice's header; daniel's has no gender or
		// age, so his feature set is empty.
		Voice ava = voices.get("eng-USA-ava'full");
		assertEquals("eng", ava.getLocale().getLanguage());
		assertEquals("USA", ava.getLocale().getCountry());
		assertEquals(500, ava.getQuality());
		assertEquals(400, ava.getLatency());
		assertEquals(Set.of("gender=female", "age=adult"), ava.getFeatures());
		assertEquals("full_vssq5f22", app.getEngine(null).createVoice("eng-USA-ava'full").getVoiceType());
		assertEquals(500, voices.get("eng-USA-ava").getQuality());
		Voice daniel = voices.get("eng-GBR-daniel");
		assertEquals(300, daniel.getQuality());
		assertEquals(200, daniel.getLatency());
		assertTrue(daniel.getFeatures().isEmpty());
	}
}
