package newsclient.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import newsclient.NewsClient;
import newsclient.common.ServerList;

/**
 * The first screen: the list of the news servers.
 */
public final class MainScreen extends StyledList implements CommandListener
{
    /** The midlet that shows this screen. */
    private final NewsClient midlet;

    /** The servers shown. */
    private ServerList servers = null;

    /**
     * Creates the screen and shows it on the midlet's display.
     *
     * @param midlet the midlet.
     */
    public MainScreen( final NewsClient midlet )
    {
        super( "News Servers" );

        this.midlet = midlet;

        addCommand( Commands.EXIT );
        setCommandListener( this );
    }

    /**
     * Sets the servers and shows their names on the midlet's display.
     *
     * @param servers the servers.
     */
    public final void setServers( final ServerList servers )
    {
        this.servers = servers;

        deleteAll();

        for( int i = 0; i < servers.size(); i++ ) {
            appendStyled( servers.getServer( i ).getName(), null, Fonts.DEFAULT_PLAIN );
        }

        midlet.getDisplay().setCurrent( this );
    }

    /**
     * @see javax.microedition.lcdui.CommandListener#commandAction(Command, Displayable)
     */
    public final void commandAction( final Command command, final Displayable displayable )
    {
        if( command == Commands.EXIT ) {
            midlet.quit();
        }
    }
}
