/*
 * The app's start in its host: run by "mvn -q test -Dtest=AppStart". It starts SmartVoiceApp on the
 * stand-in's voice data, opens QuickControlActivity and prints its rows, then asks the TTS service
 * to speak one sentence and prints the audio bytes it got.
 */
package tts.smartvoicb;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tts.smartvoicb.ui.QuickControlActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test public void start() {
		Host.start(Host.VOICE_DATA);
		ListAdapter rows = Robolectric.setupActivity(QuickControlActivity.class).getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(rows.getItem(i));
		}

		SmartVoiceService service = Robolectric.setupService(SmartVoiceService.class);
		Host.Audio audio = new Host.Audio();
		service.onSynthesizeText(Host.request("Hello, this is the app speaking.", "eng", "USA", 100), audio);
		System.out.println("Audio: " + audio.bytes + " bytes at " + audio.sampleRate + " Hz");
	}
}
