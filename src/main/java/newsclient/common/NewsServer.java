package newsclient.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the description of a NNTP news server.
 */
public final class NewsServer
{
    /** The name of the server. */
    private String name = null;

    /** The host running the server. */
    private String host = null;

    /** The port to connect to the server. */
    private int port = -1;

    /** Indicates to use a secure connection. */
    private boolean secure = false;

    /** The user login of the server. */
    private String user = null;

    /** The user password of the server. */
    private String password = null;

    /** The groups of the server. */
    private Vector groups = null;

    /**
     * Construct a new instance of class <b>NewsServer</b>.
     *
     * @param name the name of server.
     * @param host the host running the server.
     * @param port the port to connect to server.
     * @param secure use secure connection.
     * @param user the user login.
     * @param password the user password.
     */
    public NewsServer( final String name, final String host, final int port, final boolean secure, final String user, final String password )
    {
        // No argument is checked, so null name, host, user or password are kept as null.
        // ServerStore writes each null as "", so after a save and reload they come back as empty
        // strings.
        this.name      = name;
        this.host      = host;
        this.port      = port;
        this.secure    = secure;
        this.user      = user;
        this.password  = password;

        // Each server gets its own new Vector, so group lists are never shared between servers.
        this.groups    = new Vector();
    }

    // --- setters ---

    /**
     * Sets the name of the server.
     *
     * @param name the name of server.
     */
    public final void setName( final String name )
    {
        this.name = name;
    }

    /**
     * Set the host running the server.
     *
     * @param host the host running the server.
     */
    public final void setHost( final String host )
    {
        this.host = host;
    }

    /**
     * Set the port to connect to the server.
     *
     * @param port the port to connect to server.
     */
    public final void setPort( final int port )
    {
        this.port = port;
    }

    /**
     * Sets indicator to use a secure connection.
     *
     * @param secure use secure connection.
     */
    public final void setSecure( final boolean secure )
    {
        this.secure = secure;
    }

    /**
     * Set the user login.
     *
     * @param user the user login.
     */
    public final void setUser( final String user )
    {
        this.user = user;
    }

    /**
     * Set the user password.
     *
     * @param password the user password.
     */
    public final void setPassword( final String password )
    {
        this.password = password;
    }

    // --- getters ---

    /**
     * Returns the name of the server.
     *
     * @return the name of server.
     */
    public final String getName()
    {
        return( name );
    }

    /**
     * Returns the host running the server.
     *
     * @return the host running the server.
     */
    public final String getHost()
    {
        return host;
    }

    /**
     * Returns the user login.
     *
     * @return the user login.
     */
    public final String getUser()
    {
        return( user );
    }

    /**
     * Returns the user password.
     *
     * @return the user password.
     */
    public final String getPassword()
    {
        return password;
    }

    /**
     * Returns the port to connect to the server.
     *
     * @return the port to connect to server.
     */
    public final int getPort()
    {
        return port;
    }

    /**
     * Returns indicator to use a secure connection.
     *
     * @return true to use secure connection.
     */
    public final boolean isSecure()
    {
        return( secure );
    }

    /**
     * Returns an enumeration of the groups for this server.
     *
     * @return an enumeration of the groups for this server.
     */
    public final Enumeration enumerateGroups()
    {
        // The enumeration walks the live Vector. Adding or removing groups while enumerating gives
        // unpredictable results.
        return groups.elements();
    }

    /**
     * Returns the numbers of groups for this server.
     *
     * @return the number of groups for this server.
     */
    public final int groupCount()
    {
        return groups.size();
    }

    /**
     * Returns the group of this server.
     *
     * @param item the index of the group.
     * @return the group of this server.
     */
    public final Newsgroup getGroup( final int item )
    {
        // Valid indices are 0 to groupCount()-1. Other values make the Vector throw
        // ArrayIndexOutOfBoundsException.
        return( (Newsgroup)groups.elementAt( item ) );
    }

    /**
     * Adds a group to this server.
     *
     * @param newsgroup the group to add.
     */
    public final void addGroup( final Newsgroup newsgroup )
    {
        // Duplicates are not checked, so the same group can be added twice.
        groups.addElement( newsgroup );
    }

    /**
     * Removes the group of this server.
     *
     * @param item the index of the group to delete.
     */
    public final void removeGroup( final int item )
    {
        // Groups after the removed one shift down, so indices taken before this call no longer
        // match.
        groups.removeElementAt( item );
    }
}
