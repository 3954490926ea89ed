package newsclient.ui;

/**
 * Text helpers for the screens and the protocol.
 */
public final class TextUtil
{
    /**
     * Nothing to do here.
     */
    private TextUtil()
    {
    }

    /**
     * Makes a text fit for one list line or one protocol argument: each run of whitespace or
     * control characters becomes one space, and the ends are trimmed.
     *
     * @param text the text, or null.
     * @return the normalized text, or null for null.
     */
    public static final String normalize( final String text )
    {
        if( text == null ) {
            return( null );
        }

        final StringBuffer buffer = new StringBuffer( text.length() );
        boolean space = false;

        for( int i = 0; i < text.length(); i++ ) {
            final char c = text.charAt( i );

            // a control character ends a line on a list or splits a command, so it counts as space
            if( c <= ' ' || c == 0x7f ) {
                space = true;
            }
            else {
                // one space stands for the whole run, and none before the first word
                if( space && buffer.length() > 0 ) {
                    buffer.append( ' ' );
                }

                space = false;
                buffer.append( c );
            }
        }

        return( buffer.toString() );
    }
}
