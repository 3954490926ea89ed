package newsclient.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a list of news servers.
 */
public final class ServerList
{
    /** The items of the list. */
    private Vector items = null;

    /**
     * Construct a new instance of class <b>ServerList</b>.
     */
    public ServerList()
    {
        // A thin wrapper over a Vector. Null entries are accepted, and ServerStore skips them when
        // saving.
        items = new Vector();
    }

    /**
     * Get the NewsServer at given index.
     *
     * @param position the index.
     * @return the NewsServer.
     */
    public final NewsServer getServer( final int position )
    {
        // Valid positions are 0 to size()-1. Anything else makes the Vector throw
        // ArrayIndexOutOfBoundsException.
        return( (NewsServer)items.elementAt( position ) );
    }

    /**
     * Enumerate the NewsServers.
     *
     * @return the enumeration.
     */
    public final Enumeration elements()
    {
        return( items.elements() );
    }

    /**
     * Get number of NewsServers.
     *
     * @return the size of the list.
     */
    public final int size()
    {
        return( items.size() );
    }

    /**
     * Add the NewsServer to the list.
     *
     * @param server the NewsServer.
     */
    public final void add( final NewsServer server )
    {
        items.addElement( server );
    }

    /**
     * Remove the NewsServer from position.
     *
     * @param position the index of NewsServer to remove.
     */
    public final void removeAt( final int position )
    {
        // Later servers shift down one position, so indices taken before this call no longer
        // match.
        items.removeElementAt( position );
    }
}
