/*
 * Cuts text into trimmed runs of ordinary text and single delimiter characters, keeping their
 * order and dropping runs that are empty or only whitespace.
 */
package syveto.tts;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSplitter
{
    private final Pattern delimiterPattern;

    public TextSplitter( String delimiters )
    {
        // The delimiters go inside a character class as given, so "~*#" becomes "[~*#]+" and a run
        // of them is found as one match.
        delimiterPattern = Pattern.compile(String.format("[%s]+", delimiters));
    }

    public List split( String text )
    {
        List segments = new ArrayList();
        Matcher delimiter = delimiterPattern.matcher(text);
        int i = 0;

        while ( delimiter.find() )
        {
            if ( i < delimiter.start() )
            {
                String segment = text.substring( i, delimiter.start() ).trim();

                if ( ! segment.isEmpty() )
                {
                    segments.add( segment );
                }
            }

            i = delimiter.start();

            // Each character of a run becomes its own segment: "Hi~~there#" yields "Hi", "~", "~",
            // "there", "#".
            while ( i < delimiter.end() )
            {
                segments.add( text.substring( i, i+1 ));

                i++;
            }
        }

        // Picks up text after the last delimiter, or all of it when there is none; empty input
        // returns an empty list.
        if ( i < text.length() )
        {
            String segment = text.substring( i ).trim();

            if ( ! segment.isEmpty() )
            {
                segments.add( segment );
            }
        }

        return segments;
    }
}
