/*
 * Lists the news servers of a ServerList and turns the list's commands into screens: ADD and EDIT
 * open a ServerForm, SETTINGS a SettingsForm, and OPEN the group list of the selected server, with
 * both forms reporting OK and CANCEL back to this screen. EditList handles OK, CANCEL and REMOVE
 * itself and hands each form to store, so a failed parse there keeps the form shown under an error
 * alert. setServers must run before show, because show reads the list that setServers sets.
 */
package newsclient.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import newsclient.NewsClient;
import newsclient.common.ServerList;

/**
 * The first screen: the list of the news servers.
 */
public final class MainScreen extends EditList
{
    /** The servers shown. */
    private ServerList servers = null;

    /**
     * Creates the screen.
     *
     * @param midlet the midlet.
     */
    public MainScreen( final NewsClient midlet )
    {
        super( "News Servers", midlet );

        addCommand( Commands.EXIT );
        addCommand( Commands.SETTINGS );
        addCommand( Commands.ABOUT );
    }

    /**
     * Sets the servers and shows their names on the midlet's display.
     *
     * @param servers the servers.
     */
    public final void setServers( final ServerList servers )
    {
        this.servers = servers;

        show();
    }

    /**
     * Shows the names of the servers.
     */
    final void show()
    {
        // Emptied first, since show runs again after each add, edit and removal and would
        // otherwise append every name a second time.
        deleteAll();

        for( int i = 0; i < servers.size(); i++ ) {
            appendStyled( servers.getServer( i ).getName(), null, Fonts.DEFAULT_PLAIN );
        }

        midlet.getDisplay().setCurrent( this );
    }

    /**
     * @see newsclient.ui.EditList#remove(int)
     */
    final void remove( final int index )
    {
        servers.removeAt( index );
    }

    /**
     * @see newsclient.ui.EditList#store(Displayable)
     */
    final void store( final Displayable form )
    {
        // Integer.parseInt in either store throws NumberFormatException, which is an
        // IllegalArgumentException; EditList catches it, so the form stays up and nothing is
        // stored.
        if( form instanceof SettingsForm ) {
            ((SettingsForm)form).store();
        }
        else {
            ((ServerForm)form).store( servers );
        }
    }

    /**
     * @see newsclient.ui.EditList#command(Command, int)
     */
    final void command( final Command command, final int selected )
    {
        if( command == Commands.EXIT ) {
            midlet.quit();
        }
        else if( command == Commands.ADD ) {
            midlet.getDisplay().setCurrent( new ServerForm( null, this ) );
        }
        else if( command == Commands.EDIT ) {
            // The form edits this server in place, while ADD passes null so that the form's store
            // appends a new server instead.
            midlet.getDisplay().setCurrent( new ServerForm( servers.getServer( selected ), this ) );
        }
        else if( command == Commands.OPEN ) {
            // This screen is passed as back, so BACK on the group list calls show here and refills
            // the names.
            new GroupScreen( midlet, servers, servers.getServer( selected ), this ).show();
        }
        else if( command == Commands.SETTINGS ) {
            midlet.getDisplay().setCurrent( new SettingsForm( this ) );
        }
        else if( command == Commands.ABOUT ) {
            alert( midlet, "About", "News Client: the NNTP client for mobile devices", this );
        }
    }
}
