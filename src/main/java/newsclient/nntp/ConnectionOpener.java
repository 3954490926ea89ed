/*
 * Opens a socket connection on a separate thread while the calling thread waits, so that the wait
 * can be abandoned. connect builds the socket URL, starts run on a new thread and blocks in wait.
 * run opens the connection, records any failure as a ConnectionException and then notifies the
 * caller. cancel clears the shared connecting flag and wakes the caller, which then gets null, and
 * run closes any connection it opens after that.
 */
package newsclient.nntp;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectionOpener
    implements Runnable
{

    private String url;
    /**
     * Holds the failure that run records for connect to throw; it is cleared at the start of each
     * attempt.
     */
    private ConnectionException error;
    /**
     * True while the attempt's result may still be returned; cancel sets it to false.
     */
    private boolean connecting;
    private SocketConnection connection;

    public ConnectionOpener(NntpTransport transport)
    {
    }

    public final synchronized SocketConnection connect(String hostname, int hostport)  throws ConnectionException
    {
        connecting = true;
        error = null;
        buildUrl(hostname, hostport);
        new Thread(this).start();
        try
        {
            // connect holds the monitor until wait releases it, and run notifies only from the
            // synchronized wakeUp, so the notify cannot arrive before the caller is waiting.
            wait();
        }
        catch(InterruptedException interruptedexception) { }
        // A true flag means run finished rather than cancel being called; a false flag means the
        // attempt was cancelled and null is returned.
        if(connecting)
        {
            connecting = false;
            if(error == null)
                return connection;
            else
                throw error;
        } else
        {
            return null;
        }
    }

    public final synchronized void cancel()
    {
        connecting = false;
        notify();
    }

    public final void run()
    {
        try
        {
            if(connecting)
                connection = (SocketConnection)Connector.open(url, Connector.READ_WRITE, true);
            // The attempt was cancelled meanwhile: drop the opened connection
            if(!connecting && connection != null)
            {
                try
                {
                    connection.close();
                }
                catch(IOException ioexception) { }
                connection = null;
            }
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            illegalargumentexception.printStackTrace();
            // Each failure maps to a MESSAGES index: 1 for a bad argument, 2 for a target that is
            // not found, 3 for an I/O error, 4 for a security refusal and 5 for any other runtime
            // error.
            error = new ConnectionException((byte)1, illegalargumentexception.getMessage());
        }
        catch(ConnectionNotFoundException connectionnotfoundexception)
        {
            connectionnotfoundexception.printStackTrace();
            error = new ConnectionException((byte)2, connectionnotfoundexception.getMessage());
        }
        catch(IOException ioexception1)
        {
            ioexception1.printStackTrace();
            error = new ConnectionException((byte)3, ioexception1.getMessage());
        }
        catch(SecurityException securityexception)
        {
            securityexception.printStackTrace();
            error = new ConnectionException((byte)4, securityexception.getMessage());
        }
        catch(RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
            error = new ConnectionException((byte)5, runtimeexception.getMessage());
        }
        finally
        {
            // This runs however the open attempt ends, so the waiting caller is always woken.
            wakeUp();
        }
    }

    private synchronized void wakeUp()
    {
        notify();
    }

    private void buildUrl(String serverHost, int serverPort)
    {
        if(serverHost == null || serverHost.length() == 0)
            throw new IllegalArgumentException("No server hostname given");
        if(serverPort < 0 || serverPort > 65535)
        {
            throw new IllegalArgumentException("Bad port number");
        } else
        {
            url = "socket://" + serverHost + ":" + serverPort;
            return;
        }
    }
}
