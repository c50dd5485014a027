/*
 * Starts the app on the test voice data and checks the sets it builds and when reloadVoices
 * remakes the engine. It also checks how LanguageOrder sorts codes with the default order and with
 * a stored one.
 */
package tts.smartvoicb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tts.smartvoicb.engine.TtsEngine;

@RunWith(RobolectricTestRunner.class)
public class SmartVoiceAppTest {
	@Test public void loadsVoicesAndRemakesTheEngineWhenTheDataPathChanges() throws Exception {
		SmartVoiceApp app = Host.start(Host.VOICE_DATA);
		// Names longer than seven characters, such as "eng-GBR-daniel", become voices; the shorter
		// language and language/region names map to the voice the engine resolves.
		assertEquals(Set.of("eng", "eng-GBR", "eng-GBR-daniel", "eng-USA", "eng-USA-ava", "eng-USA-ava'full",
			"rus", "rus-RUS", "rus-RUS-milena"), app.languages);
		assertEquals(List.of("eng-GBR-daniel", "eng-USA-ava", "eng-USA-ava'full", "rus-RUS-milena"), List.copyOf(app.voices));
		assertEquals(Map.of("eng", "eng-GBR-daniel", "eng-GBR", "eng-GBR-daniel", "eng-USA", "eng-USA-ava'full",
			"rus", "rus-RUS-milena", "rus-RUS", "rus-RUS-milena"), app.defaultVoices);
		assertEquals(Set.of(SmartVoiceApp.DEVICE), app.devices);

		TtsEngine engine = app.getEngine(null);
		// With the data path unchanged and no force, the same engine is kept.
		app.reloadVoices(false);
		assertSame(engine, app.getEngine(null));

		// A new data folder holding one voice file, with the setting pointed at it, makes
		// reloadVoices remake the engine and replace every set.
		File data = Files.createTempDirectory("voices").toFile();
		new File(data, "voices").mkdir();
		Files.writeString(new File(data, "voices/fra-FRA-julie").toPath(), "bet3\n");
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(app.getString(R.string.vx_path_key), data.getPath()).commit();
		app.reloadVoices(false);
		assertNotSame(engine, app.getEngine(null));
		assertEquals(Set.of("fra-FRA-julie"), app.voices);
		assertEquals("fra-FRA-julie", app.defaultVoices.get("fra"));
	}

	@Test public void detectionOrderPutsOtherCodesAfterItAlphabetically() {
		List<String> codes = new ArrayList<>(List.of("fra", "rus", "abc", "eng", "deu"));
		LanguageOrder order = new LanguageOrder(RuntimeEnvironment.getApplication(), null);
		codes.sort(order);
		// With no stored order the array order applies; "abc", which is outside it, comes last.
		assertEquals(List.of("eng", "deu", "fra", "rus", "abc"), codes);
		order.setOrder("rus eng");
		codes.sort(order);
		// "rus eng" puts those two first and the rest alphabetically: "abc", "deu", "fra".
		assertEquals(List.of("rus", "eng", "abc", "deu", "fra"), codes);
	}
}
