package newsclient.nntp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

/**
 * The socket layer of an NNTP connection: opens the socket through a ConnectionOpener, reads the
 * server's lines on a reader thread into a MessageQueue and writes CRLF-ended lines.
 */
public class NntpTransport implements Runnable
{
    /** How long a read waits for the server's next line, in milliseconds. */
    private static final long READ_TIMEOUT = 30000L;

    /** The open in progress, kept so that close() can cancel it. */
    private ConnectionOpener opener = null;

    /** The open socket, null when not connected. */
    private SocketConnection connection = null;

    /** The stream the reader thread reads. */
    private InputStream input = null;

    /** The stream the lines are written to. */
    private OutputStream output = null;

    /** The lines read and not yet taken, or the ConnectionException that ended reading. */
    private MessageQueue queue = null;

    /**
     * Opens the socket to the server and starts the reader thread.
     *
     * @param host the host running the server.
     * @param port the port of the server.
     */
    protected final void open( final String host, final int port ) throws NntpException
    {
        final ConnectionOpener pending = new ConnectionOpener( this );
        SocketConnection socket = null;

        opener = pending;

        try {
            socket = pending.connect( host, port );
        }
        catch( IllegalArgumentException ex ) {
            // thrown for an empty host or a bad port before any thread starts
            throw fail( (byte) 1, ex.getMessage() );
        }
        catch( ConnectionException ex ) {
            throw new NntpException( ex, (byte) 1 );
        }
        finally {
            opener = null;
        }

        // a null socket means that close() cancelled the open
        if( socket == null ) {
            throw fail( (byte) 5, "Cancelled" );
        }

        try {
            input = socket.openInputStream();
            output = socket.openOutputStream();
        }
        catch( IOException ex ) {
            connection = socket;
            close();
            throw fail( (byte) 3, ex.getMessage() );
        }

        connection = socket;
        queue = new MessageQueue( this );
        new Thread( this ).start();
    }

    /**
     * Returns true while a socket is open.
     *
     * @return the connection indicator.
     */
    public final boolean isConnected()
    {
        return( connection != null );
    }

    /**
     * Closes the socket, or cancels an open in progress, and wakes a waiting read.
     */
    protected final void close()
    {
        final ConnectionOpener pending = opener;
        final SocketConnection socket = connection;
        final MessageQueue lines = queue;

        connection = null;

        if( pending != null ) {
            pending.cancel();
        }

        if( socket != null ) {
            try {
                input.close();
                output.close();
                socket.close();
            }
            catch( IOException ex ) {
                // the socket is given up either way
                ex.printStackTrace();
            }
        }

        if( lines != null ) {
            lines.wake();
        }
    }

    /**
     * Reads the server's next line, without its CRLF.
     *
     * @return the line.
     */
    protected final String readLine() throws NntpException
    {
        final MessageQueue lines = queue;

        if( lines == null || !isConnected() ) {
            throw fail( (byte) 7, "Not connected" );
        }

        final Object line = lines.poll( READ_TIMEOUT );

        if( line instanceof ConnectionException ) {
            // the reader thread has ended, so the socket is of no more use
            close();
            throw new NntpException( (ConnectionException)line, (byte) 6 );
        }

        if( line == null ) {
            throw fail( (byte) 7, isConnected() ? "No answer" : "Closed" );
        }

        return( (String)line );
    }

    /**
     * Writes one line and its CRLF to the server.
     *
     * @param line the line.
     */
    protected final void writeLine( final String line ) throws NntpException
    {
        try {
            output.write( (line+"\r\n").getBytes() );
            output.flush();
        }
        catch( IOException ex ) {
            throw fail( (byte) 8, ex.getMessage() );
        }
        catch( RuntimeException ex ) {
            // no stream when never connected
            throw fail( (byte) 9, ex.toString() );
        }
    }

    /**
     * The reader thread: adds each line the server sends to the queue, and at the end the
     * ConnectionException that ended it.
     */
    public final void run()
    {
        final InputStream in = input;
        final MessageQueue lines = queue;
        final StringBuffer line = new StringBuffer();
        String reason = "Closed by server";

        try {
            for( int c = in.read(); c >= 0; c = in.read() ) {
                if( c != '\n' ) {
                    line.append( (char)c );
                    continue;
                }

                // the CR before the LF is not part of the line
                if( line.length() > 0 && line.charAt( line.length()-1 ) == '\r' ) {
                    line.setLength( line.length()-1 );
                }

                lines.add( line.toString() );
                line.setLength( 0 );
            }
        }
        catch( IOException ex ) {
            reason = ex.getMessage();
        }

        lines.add( new ConnectionException( (byte) 6, reason ) );
    }

    /**
     * Builds the NntpException for a connection failure.
     *
     * @param code the ConnectionException code.
     * @param detail the detail of the failure.
     * @return the exception to throw.
     */
    private static final NntpException fail( final byte code, final String detail )
    {
        return( new NntpException( new ConnectionException( code, detail ), code ) );
    }
}
