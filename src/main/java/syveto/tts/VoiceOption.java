package syveto.tts;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tts.smartvoicb.engine.VoiceInfo;

class VoiceOption extends VoiceInfo
{
    private static final String[] voiceTypes =
        new String[] { "full_vssq5f22", "full_155mrf22", "dri80_1175mrf22",
                       "dri40_vssq5f22", "dri40_155mrf22", "bet3", "bet2" };

    @SuppressLint("DefaultLocale")
    VoiceOption( VocalizerTts owner, String name )
    {
        super( owner );

        // Reduce the voice name to the pipeline's file name format
        String voiceDetail	= name.substring( 8 ).replace( '/', '-' );

        /**
         * Index of the voice type in voiceTypes, -1 when it is not listed:
         *  0: 500/400, 1: 400/300, 2 to 4: 300/200, 5 and 6: 200/100
         **/
        int quality	= -1;

        // detail[0] is the voice type. A second part, if present, is put into the header file
        // name.
        String[] detail = owner.getProxy().getVoiceDetail( voiceDetail ).split("/");

        setVoiceType( detail [0] );

        // Compute a quality index based on the voice type
        for ( int i=0; i<VoiceOption.voiceTypes.length; i++ )
        {
            // The match ignores case, and the first listed name wins.
            if ( VoiceOption.voiceTypes[i].equalsIgnoreCase( detail [0] ))
            {
                quality = i;

                break;
            }
        }

        if ( quality < 0 )
        {
            // Unknown voice type: quality and latency are left unset
        }
        else if ( quality < 1 )
        {
            setQuality( 500	);
            setLatency( 400	);
        }
        else if ( quality < 2 )
        {
            setQuality( 400	);
            setLatency( 300	);
        }
        else if ( quality < 5 )
        {
            setQuality( 300	);
            setLatency( 200	);
        }
        else
        {
            setQuality( 200	);
            setLatency( 100	);
        }

        /**
         * Search the language's header for a given voice and get additional details
         **/
        String language = name.substring( 0, 7 );

        // Languages missing from the map skip the header lookup, so gender and age stay unset.
        if ( owner.languageCodes.containsKey( language ))
        {
            language = (String) owner.languageCodes.get( language );

            // Only the part before an apostrophe goes into the file name. Without an apostrophe,
            // the whole detail is used.
            int i_voice = voiceDetail.indexOf( '\'' );

            if ( i_voice < 0 )
            {
            	i_voice = voiceDetail.length();
            }

            StringBuilder fileName = new StringBuilder( owner.getDataPath() );
            fileName.append( "/languages/" ).append( language );
            fileName.append( "/speech/ve/ve_pipeline_" ).append( language );
            // Example: data path "/d", "enu", "a-b'c" and detail {"x", "y"} give
            // "/d/languages/enu/speech/ve/ve_pipeline_enu_a-b_y_x.hdr". Only the voice part is
            // lowercased, and the voice type keeps its case.
            fileName.append('_').append( voiceDetail.substring( 0, i_voice ).toLowerCase());

            if (detail.length > 1) {
                fileName.append('_').append( detail[1] );
            }

            fileName.append('_').append( detail[0] ).append( ".hdr" );

            try ( BufferedReader reader = new BufferedReader( new FileReader( fileName.toString() )))
            {
                // Initialize a DOM parser instance
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder        builder = factory.newDocumentBuilder();

                // A missing file throws on opening above, and malformed XML here. The voice then keeps its type,
                // quality and latency, with gender and age unset.
                Document document = builder.parse( new InputSource( reader ));

                document.getDocumentElement().normalize();

                // Locate the language's header element within the voice file
                Node header = document.getElementsByTagName("HEADER").item( 0 );

                // item(0) gives null when no HEADER exists, so this call throws and the catch
                // below handles it.
                if ( header.getNodeType() == Node.ELEMENT_NODE )
                {
                    header = ((Element) header).getElementsByTagName("PARAMETERS").item( 0 );

                    // Locate detailed information about the selected voice (gender, age, etc.)
                    if (header.getNodeType() == Node.ELEMENT_NODE) {
                        Element parameters = (Element) header;
                        /* Missing elements raise NullPointerExceptions, caught below */

                        NodeList elements = parameters.getElementsByTagName("gender");

                        // Only the first gender element is used, and the same holds for age.
                        if (elements.getLength() > 0) {
                            setGender(elements.item(0).getTextContent());
                        }

                        elements = parameters.getElementsByTagName("age");

                        if (elements.getLength() > 0) {
                            setAge(elements.item(0).getTextContent());
                        }
                    }
                }
            }
            catch (Exception x)
            {
            	// The parsing exception is simply ignored
            }
        }
    }
}
