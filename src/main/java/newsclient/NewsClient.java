package newsclient;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import newsclient.common.ServerList;
import newsclient.common.ServerStore;
import newsclient.nntp.NntpClient;
import newsclient.ui.MainScreen;

/**
 * The midlet for the <b>NNTP Client</b> for mobile devices.
 */
public abstract class NewsClient extends MIDlet
{
    private boolean started = false;
    /**
     * Static and assigned in every constructor run, so getDisplay returns the display of the most
     * recently created midlet.
     */
    private static Display display = null;

    private MainScreen mainScreen = null;
    private ServerList servers = null;
    private NntpClient connection = null;

    /**
     * Creates the midlet.
     */
    public NewsClient()
    {
        super();

        display = Display.getDisplay(this);
    }

    /**
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    public final synchronized void startApp()
    {
        // The platform may call startApp again after pauseApp. This flag limits initialization to
        // one run, and pauseApp never clears it, so resuming does not reconnect here.
        if( started == true ) {
            return;
        }

        started = true;

        // start connection and load the servers list in one background thread
        initInBackground();
    }

    /**
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public final synchronized void pauseApp()
    {
        disconnect();
    }

    /**
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public final synchronized void destroyApp( final boolean unconditional )
    {
        // saveState disconnects before it persists, and both steps skip null fields, so destroying
        // the midlet before the background thread finishes is tolerated.
        saveState();

        notifyDestroyed();
    }

    /**
     * Creates the connection and loads the servers list in a background thread.
     */
    protected final void initInBackground()
    {
        // The steps run in this order because the main screen receives the servers only after
        // setServers. Until run completes, getConnection, getServers and getMainScreen may return
        // null. If ServerStore.load throws, the thread ends and no main screen is created.
        Thread thread = new Thread()
        {
            public final void run()
            {
                // create the server connection
                connection = new NntpClient();

                // load servers list
                servers = ServerStore.load();

                // create the main screen
                mainScreen = new MainScreen( NewsClient.this );

                // set servers in main screen
                mainScreen.setServers( servers );
            }
        };

        thread.start();
    }

    /**
     * Saves state.
     */
    protected final void saveState()
    {
        if( connection != null ) {
            connection.disconnect();
        }

        if( servers != null ) {
            // save servers list and settings
            ServerStore.save( servers );
        }
    }

    /**
     * Disconnect from NNTP server.
     */
    protected final void disconnect()
    {
        if( connection != null ) {
            connection.disconnect();
        }
    }

    /**
     * Quits the client application.
     */
    public final void quit()
    {
        // Goes through destroyApp so the state is saved before notifyDestroyed.
        destroyApp( true );
    }

    /**
     * Gets the display to show the client views.
     *
     * @return the display.
     */
    public final Display getDisplay()
    {
        return( display );
    }

    /**
     * Gets the connection to NNTP server.
     *
     * @return the connection.
     */
    public final NntpClient getConnection()
    {
        return( connection );
    }

    // --- propagate package private ---

    final ServerList getServers()
    {
        return( servers );
    }

    final MainScreen getMainScreen()
    {
        return( mainScreen );
    }
}
