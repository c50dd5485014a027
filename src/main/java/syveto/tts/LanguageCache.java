package syveto.tts;

/**
 * Remembers the last language request and its native status. Repeating the same request returns
 * the stored status without calling the engine again, even if that status was a failure.
 */
class LanguageCache
{
    private String languageCode;
    private String regionCode;
    private String variant;
    private int status;
    private boolean loaded = false;
    
    public LanguageCache()
    {
    }
    
    private boolean sameValue( String arg1, String arg2 )
    {
    	// Two nulls count as equal, but null and a non-null string do not.
    	boolean	isSame = (arg1 != null) && (arg2 != null) && arg1.equals( arg2 );
    	
    	return (isSame || ((arg1 == null) && (arg2 == null)));
    }
    
    public int getStatus()
    {
        return this.status;
    }

    public int store( String languageCode, String regionCode, String variant, int status )
    {
        this.languageCode	= languageCode;
        this.regionCode	= regionCode;
        this.variant		= variant;
        this.status		= status;
        
        this.loaded		= true;

        return status;
    }

    public boolean matches( String languageCode, String regionCode, String variant )
    {
        // This is false until store() has run once, so the default status is never returned.
        return ( this.loaded &&
                 sameValue( languageCode, this.languageCode ) &&
                 sameValue( regionCode, this.regionCode ) &&
                 sameValue( variant, this.variant ));
    }
}
