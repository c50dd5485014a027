/*
 * Holds a single entry: the last language, region and variant given to store, with their status.
 * Each store overwrites it, and matches reports whether a request repeats it exactly.
 */
package syveto.tts;

class LanguageCache
{
    private String languageCode;
    private String regionCode;
    private String variant;
    private int status;
    /**
     * False until the first store, so a fresh cache matches nothing, not even an all-null request.
     */
    private boolean loaded = false;
    
    public LanguageCache()
    {
    }
    
    /**
     * Two nulls count as equal; a null against a non-null does not.
     */
    private boolean sameValue( String first, String second )
    {
    	boolean	isSame = (first != null) && (second != null) && first.equals( second );
    	
    	return (isSame || ((first == null) && (second == null)));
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
        return ( this.loaded &&
                 sameValue( languageCode, this.languageCode ) &&
                 sameValue( regionCode, this.regionCode ) &&
                 sameValue( variant, this.variant ));
    }
}
