/*
 * What an engine tells of one voice: its type, quality and latency (Android's Voice values), and
 * gender and age where its header gives them. Values that the engine does not set stay 0 or null.
 */
package tts.smartvoicb.engine;

public class VoiceInfo {
	private final TtsEngine owner;
	private String voiceType;
	private int quality;
	private int latency;
	private String gender;
	private String age;

	protected VoiceInfo(TtsEngine owner) {
		this.owner = owner;
	}

	public String getVoiceType() {
		return voiceType;
	}

	protected void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}

	public int getQuality() {
		return quality;
	}

	protected void setQuality(int quality) {
		this.quality = quality;
	}

	public int getLatency() {
		return latency;
	}

	protected void setLatency(int latency) {
		this.latency = latency;
	}

	public String getGender() {
		return gender;
	}

	protected void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	protected void setAge(String age) {
		this.age = age;
	}
}
