package newsclient.nntp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The NNTP commands and answers that NntpClient builds its requests from.
 */
public class NntpConnection extends NntpTransport
{
    /**
     * Connects to the server, reads its greeting and asks for the reader mode.
     *
     * @param host the host running the server.
     * @param port the port of the server.
     */
    public final void connect( final String host, final int port ) throws NntpException
    {
        open( host, port );

        final NntpResponse greeting = readResponse();

        if( !greeting.hasCode( 200 ) && !greeting.hasCode( 201 ) ) {
            close();
            throw new NntpException( greeting, (byte) 8 );
        }

        // a server that also feeds news to its peers serves readers only after MODE READER; its
        // answer is the greeting again and changes nothing here
        send( 5, null );
        readResponse();
    }

    /**
     * Says QUIT when connected, and closes the connection or cancels an open in progress.
     */
    public final void disconnect()
    {
        if( isConnected() ) {
            try {
                send( 2, null );
            }
            catch( NntpException ex ) {
                // the connection is closed below either way
                ex.printStackTrace();
            }
        }

        close();
    }

    /**
     * Sends GROUP.
     *
     * @param groupName the name of the group.
     */
    public final void sendGroup( final String groupName ) throws NntpException
    {
        send( 1, groupName );
    }

    /**
     * Sends XOVER.
     *
     * @param range the range of article numbers, such as "951-1000".
     */
    public final void sendXover( final String range ) throws NntpException
    {
        send( 6, range );
    }

    /**
     * Sends BODY.
     *
     * @param messageId the message id of the article.
     */
    public final void sendBody( final String messageId ) throws NntpException
    {
        send( 0, messageId );
    }

    /**
     * Sends AUTHINFO USER.
     *
     * @param user the user login.
     */
    public final void sendAuthUser( final String user ) throws NntpException
    {
        send( 3, user );
    }

    /**
     * Sends AUTHINFO PASS.
     *
     * @param password the user password.
     */
    public final void sendAuthPass( final String password ) throws NntpException
    {
        send( 4, password );
    }

    /**
     * Reads the server's answer to a command.
     *
     * @return the response.
     */
    public final NntpResponse readResponse() throws NntpException
    {
        return( new NntpResponse( readLine() ) );
    }

    /**
     * Reads the overview lines that follow a 224 answer.
     *
     * @return the enumeration of the lines.
     */
    public final Enumeration readOverview() throws NntpException
    {
        return( readText().elements() );
    }

    /**
     * Reads the body lines that follow a 222 answer.
     *
     * @return the lines.
     */
    public final String[] readBody() throws NntpException
    {
        final Vector lines = readText();
        final String body[] = new String[lines.size()];

        lines.copyInto( body );

        return( body );
    }

    /**
     * Reads the lines up to the lone ".", and drops the dot that the server doubled at the start
     * of a line.
     *
     * @return the lines.
     */
    private final Vector readText() throws NntpException
    {
        final Vector lines = new Vector();

        for( String line = readLine(); !line.equals( "." ); line = readLine() ) {
            lines.addElement( line.startsWith( "." ) ? line.substring( 1 ) : line );
        }

        return( lines );
    }

    /**
     * Sends a command of NntpCommands with its argument.
     *
     * @param command the index in NntpCommands.
     * @param argument the argument, or null for none.
     */
    private final void send( final int command, final String argument ) throws NntpException
    {
        final String name = NntpCommands.getCommand( command );

        writeLine( (argument == null) ? name : name+" "+argument );
    }
}
