/*
 * The application: holds the engines by device name and the voice lists that the screens and the
 * TTS service read, and the voice selector.
 */
package tts.smartvoicb;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import syveto.tts.VocalizerTts;
import tts.smartvoicb.engine.TtsEngine;

public class SmartVoiceApp extends Application {
	/** The one device: the Vocalizer engine. */
	public static final String DEVICE = "Vocalizer";

	private final Map<String, VocalizerTts> engines = new TreeMap<>();
	/** The names of the engines. */
	public final Set<String> devices = engines.keySet();
	/** Every language, language/region and voice name that the engines give. */
	public Set<String> languages = new TreeSet<>();
	/** The full voice keys: language, region and variant. */
	public Set<String> voices = new TreeSet<>();
	/** For each language and language/region group, the voice that the engine resolves. */
	public Map<String, String> defaultVoices = new HashMap<>();
	public VoiceSelector voiceSelector;

	@Override public void onCreate() {
		super.onCreate();
		voiceSelector = new VoiceSelector(this);
		reloadVoices(false);
	}

	/**
	 * Reads the voices anew. The engine is made anew, and the old one released, when forced or
	 * when its data path setting has changed.
	 */
	public void reloadVoices(boolean force) {
		VocalizerTts engine = engines.get(DEVICE);
		if (force || engine == null || !engine.isDataPathUnchanged()) {
			if (engine != null) {
				engine.release();
			}
			engine = new VocalizerTts(this);
			engines.put(DEVICE, engine);
		}

		Set<String> languages = new TreeSet<>(engine.getAvailableLanguages());
		Set<String> voices = new TreeSet<>();
		Map<String, String> defaultVoices = new HashMap<>();
		for (String name: languages) {
			if (name.length() > 7) {
				voices.add(name);
			} else {
				defaultVoices.put(name,
					engine.resolveLanguage(name.substring(0, 3), name.length() > 3 ? name.substring(4) : null, null));
			}
		}
		this.languages = languages;
		this.voices = voices;
		this.defaultVoices = defaultVoices;
	}

	/** The engine of the device that the voice's setting names; the default one otherwise. */
	public TtsEngine getEngine(String voice) {
		String device = PreferenceManager.getDefaultSharedPreferences(this).getString(voice, DEVICE);
		return engines.containsKey(device) ? engines.get(device) : engines.get(DEVICE);
	}

	public boolean isTextLogAllowed() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
