package newsclient.ui;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import newsclient.common.NewsServer;
import newsclient.common.ServerList;

/**
 * The form of a news server, new or edited.
 */
final class ServerForm extends Form
{
    /** The server edited, or null for a new one. */
    private final NewsServer server;

    private final TextField name;
    private final TextField host;
    private final TextField port;
    private final TextField user;
    private final TextField password;
    private final ChoiceGroup secure;

    /**
     * Creates the form, filled from the server.
     *
     * @param server the server to edit, or null for a new one.
     * @param listener the list that takes OK and CANCEL.
     */
    ServerForm( final NewsServer server, final CommandListener listener )
    {
        super( "Server" );

        this.server = server;

        name = field( "Name", (server == null) ? null : server.getName(), TextField.ANY );
        host = field( "Host", (server == null) ? null : server.getHost(), TextField.URL );
        port = field( "Port", (server == null) ? "119" : String.valueOf( server.getPort() ), TextField.NUMERIC );
        user = field( "User", (server == null) ? null : server.getUser(), TextField.ANY );
        password = field( "Password", (server == null) ? null : server.getPassword(), TextField.PASSWORD );
        secure = new ChoiceGroup( null, ChoiceGroup.MULTIPLE, new String[] { "Secure" }, null );
        secure.setSelectedIndex( 0, server != null && server.isSecure() );
        append( secure );

        addCommand( Commands.OK );
        addCommand( Commands.CANCEL );
        setCommandListener( listener );
    }

    /**
     * Appends a text field.
     *
     * @param label the label.
     * @param text the text, or null.
     * @param constraints the input constraints.
     * @return the field.
     */
    private final TextField field( final String label, final String text, final int constraints )
    {
        final TextField field = new TextField( label, text, 128, constraints );

        append( field );

        return( field );
    }

    /**
     * Stores the fields in the server, or adds a new server to the list.
     *
     * @param servers the list of servers.
     */
    final void store( final ServerList servers )
    {
        // parsed first, so that a bad port changes nothing
        final int portNumber = Integer.parseInt( port.getString() );

        if( server == null ) {
            servers.add( new NewsServer( name.getString(), host.getString(), portNumber, secure.isSelected( 0 ), user.getString(), password.getString() ) );
            return;
        }

        server.setName( name.getString() );
        server.setHost( host.getString() );
        server.setPort( portNumber );
        server.setSecure( secure.isSelected( 0 ) );
        server.setUser( user.getString() );
        server.setPassword( password.getString() );
    }
}
