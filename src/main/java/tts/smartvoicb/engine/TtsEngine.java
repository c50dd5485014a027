/*
 * A speech engine as the app and the TTS service use it: language loading, voices, speech settings
 * and synthesis.
 */
package tts.smartvoicb.engine;

import java.util.List;

public interface TtsEngine {
	/** 0 when the rate, pitch or volume value may be applied. */
	int checkSetting(int value);

	/** Speaks the text to the callback; returns the callback's done() status. */
	int synthesize(String text, SpeechCallback callback);

	/** The voice key that the engine loads for the language, or null. */
	String resolveLanguage(String language, String country, String variant);

	/** The language, language/region and voice names, sorted. */
	List<String> getAvailableLanguages();

	VoiceInfo createVoice(String name);

	int setVolume(int percent);

	/** Loads a voice; returns Android's TextToSpeech language status. */
	int loadLanguage(String language, String country, String variant);

	/** {language, country, variant} of the loaded voice. */
	String[] getLanguage();

	int setRate(int percent);

	void stop();

	int setPitch(int percent);
}
