package newsclient.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import newsclient.NewsClient;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;
import newsclient.common.ServerList;

/**
 * The list of the groups of a news server.
 */
final class GroupScreen extends EditList
{
    /** The servers, for the article lists to save. */
    private final ServerList servers;

    /** The server whose groups are shown. */
    private final NewsServer server;

    /** The screen that BACK returns to. */
    private final MainScreen back;

    /** The name field of the group form. */
    private TextField name = null;

    /** The group the form edits, or null for a new one. */
    private Newsgroup edited = null;

    /**
     * Creates the screen.
     *
     * @param midlet the midlet.
     * @param servers the servers.
     * @param server the server.
     * @param back the screen that BACK returns to.
     */
    GroupScreen( final NewsClient midlet, final ServerList servers, final NewsServer server, final MainScreen back )
    {
        super( server.getName(), midlet );

        this.servers = servers;
        this.server = server;
        this.back = back;

        addCommand( Commands.BACK );
    }

    /**
     * Shows the names of the groups.
     */
    final void show()
    {
        deleteAll();

        for( int i = 0; i < server.groupCount(); i++ ) {
            appendStyled( server.getGroup( i ).getGroupName(), null, Fonts.DEFAULT_PLAIN );
        }

        midlet.getDisplay().setCurrent( this );
    }

    /**
     * @see newsclient.ui.EditList#remove(int)
     */
    final void remove( final int index )
    {
        server.removeGroup( index );
    }

    /**
     * @see newsclient.ui.EditList#store(Displayable)
     */
    final void store( final Displayable form )
    {
        // Newsgroup refuses an empty name before it changes anything
        if( edited == null ) {
            server.addGroup( new Newsgroup( name.getString() ) );
        }
        else {
            edited.setGroupName( name.getString() );
        }
    }

    /**
     * @see newsclient.ui.EditList#command(Command, int)
     */
    final void command( final Command command, final int selected )
    {
        if( command == Commands.BACK ) {
            back.show();
        }
        else if( command == Commands.OPEN ) {
            new ArticleList( midlet, servers, server, server.getGroup( selected ), this ).fetch( false, false );
        }
        else if( command == Commands.ADD || command == Commands.EDIT ) {
            final Form form = new Form( "Group" );

            edited = (command == Commands.EDIT) ? server.getGroup( selected ) : null;
            name = new TextField( "Name", (edited == null) ? null : edited.getGroupName(), 128, TextField.ANY );
            form.append( name );
            form.addCommand( Commands.OK );
            form.addCommand( Commands.CANCEL );
            form.setCommandListener( this );
            midlet.getDisplay().setCurrent( form );
        }
    }
}
