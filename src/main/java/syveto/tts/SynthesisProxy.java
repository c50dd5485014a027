/*
 * Binds Java methods to native code in the ttsenginevocalizer library. The constructor loads that
 * library and then calls create with one space-separated parameter string, and finalization calls
 * destroy.
 */
package syveto.tts;

import android.speech.tts.SynthesisCallback;

final class SynthesisProxy
{
    public final native int synthesizeText( String text, SynthesisCallback cb );
    public final native int setProperty( int prop, int value );
    public final native int stop();
    public final native String getVoiceDetail( String voice );
    public final native String getAvailableLanguages();
    public final native int loadLanguage( String locale, String locale_cc, String mode );
    public final native String[] getLanguage();
    public final native int isLanguageAvailable( String locale, String cc, String mode );
    private final native int create( String params );
    public final native int destroy();
    
    private int data = 0;
    
    public SynthesisProxy( String data_dir, String dataPath )
    {
        // Must come first, since no native method can run until the library is loaded.
        System.loadLibrary( "ttsenginevocalizer" );
        // Builds, for example, "library=<dataDir>/lib/libdmt_vex.so dataPath=<dataPath>".
        create( String.format( "library=%s/lib/lib%s.so dataPath=%s", data_dir, "dmt_vex", dataPath ));
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        destroy();
        super.finalize();
    }
}
