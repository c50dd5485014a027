/*
 * Adapts the native synthesizer to the TtsEngine interface. The constructor takes the voice data
 * path from shared preferences, falling back to external storage plus a resource string, and hands
 * it to a new SynthesisProxy. Language loads go through a one-entry LanguageCache. Variants use
 * '/' on this side and '-' toward the native code, converted in loadLanguage, getLanguage and
 * getAvailableLanguages.
 */
package syveto.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import tts.smartvoicb.R;
import tts.smartvoicb.engine.SpeechCallback;
import tts.smartvoicb.engine.TtsEngine;
import tts.smartvoicb.engine.VoiceInfo;

public class VocalizerTts implements TtsEngine {

	private final Context	context;
	private final SynthesisProxy	proxy;
	private final LanguageCache	cache;
	private final TextSplitter	splitter;
	private final String	dataPath;

	/**
	 * Maps codes such as "eng-USA" to the short names that VoiceOption puts into data file paths.
	 */
	final Map languageCodes;

	public VocalizerTts( Context context )
	{
		this.context	= context;
		this.dataPath	= resolveDataPath();
		this.proxy		= new SynthesisProxy( context.getApplicationInfo().dataDir, this.dataPath );
		this.cache		= new LanguageCache();
		// Each '~', '*' or '#' goes to the synthesizer as a segment of its own.
		this.splitter	= new TextSplitter( "~*#" );

		// Initialize the language mapping
		this.languageCodes	= LanguageCodes.createLanguageMap( false );
	}

	private String resolveDataPath() {
		StringBuilder dataPath = new StringBuilder( Environment.getExternalStorageDirectory().getAbsolutePath() );

		dataPath.append( this.context.getString( R.string.vx_path_value ));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this.context );

		// A stored preference replaces the default path entirely.
		return preferences.getString( this.context.getString( R.string.vx_path_key ), dataPath.toString() );
	}

	@Override
	public int checkSetting( int value) {
		return (value < 0)? -1 : 0;
	}

	/**
	 * Segments are synthesized in order, and the first nonzero result skips the rest. done() gives
	 * the return value either way.
	 */
	@Override
	public int synthesize( String text, SpeechCallback callback )
    {
        callback.begin();

        for ( String segment: (List<String>) this.splitter.split( text ))
        {
            if ( this.proxy.synthesizeText( segment, callback ) != 0 )
            {
                break;
            }
        }

        return callback.done();
    }

	@Override
	public String resolveLanguage( String language, String country, String variant ) {
    	
        String voice = null;
        
        if ( loadLanguage( language, country, variant ) >= 0 )
        {
        	String[]	result = getLanguage();    		

            // Built from what the native side reports as loaded, not from the arguments. It stays
            // null when loading returns a negative status.
            voice = String.format("%s-%s-%s", result[0], result[1], result[2] );
        }
    	
		return voice;
	}

	@Override
	public ArrayList getAvailableLanguages() {
		String voices = this.proxy.getAvailableLanguages();

		Set availableVoices = new TreeSet();

		if ( voices != null )
		{
			// Each voice must read as a 3-letter language, '-', a 3-letter country, '-', then the
			// variant, so it needs at least 8 characters. For "eng-USA-ab'c-d" this adds "eng",
			// "eng-USA", "eng-USA-ab" and "eng-USA-ab'c/d". The TreeSet sorts these and drops
			// duplicates across voices.
			for ( String voice: voices.split(" "))
			{
				// Part after the language and country codes, with '-' shown as '/'
				String variant = voice.substring( 8 ).replace( '-', '/' );

				availableVoices.add( voice.substring( 0, 3 ));
				availableVoices.add( voice.substring( 0, 7 ));

				int i = variant.indexOf( '\'' );

				// An apostrophe at index 0 adds no shortened entry.
				if ( i > 0 )
				{
					availableVoices.add( new StringBuilder( voice.substring( 0, 8 )).append( variant.substring( 0, i )).toString());
				}

				availableVoices.add( new StringBuilder( voice.substring( 0, 8 )).append( variant ).toString());
			}
		}

		return new ArrayList( availableVoices );
	}

	@Override
	public VoiceInfo createVoice( String name ) {
		return new VoiceOption( this, name );	
	}

	/**
	 * Values above 100 are capped; negatives pass through unchanged.
	 */
	@Override
	public int setVolume( int percent ) {
		return this.proxy.setProperty( 2, Math.min( percent, 100));
	}

	@Override
	public int loadLanguage( String language, String country, String variant ) {
		// A hit returns the stored status without a native call. A miss caches whatever the native
		// load returns, failures included, so an identical retry gets the same status.
		return (this.cache.matches( language, country, variant ))? this.cache.getStatus() :
			this.cache.store( language, country, variant,
			this.proxy.loadLanguage( language, country, (variant == null)? variant : variant.replace( '/', '-' )));
	}
	
	@Override
	public String[] getLanguage() {
		
		String[]	location = this.proxy.getLanguage();

		if (( location != null ) && ( location [2] != null ))
		{
			location [2] = location [2].replace( '-', '/' );
		}

		return location;
	}

	@Override
	public int setRate( int percent ) {
		return this.proxy.setProperty( 3, Math.min( percent, 400 ));
	}

	@Override
	public void stop() {
		this.proxy.stop();
	}

	@Override
	public int setPitch( int percent ) {
		return this.proxy.setProperty( 4, Math.min( percent, 200 ));
	}

	/**
	 * True only while the preference still resolves to the path the proxy was built with.
	 */
	public boolean isDataPathUnchanged()
	{
		return this.resolveDataPath().equals( dataPath );
	}

	SynthesisProxy getProxy() {
		return this.proxy;
	}

	String getDataPath() {
		return this.dataPath;
	}

	public void release()
	{
		this.proxy.destroy();
	}
}
