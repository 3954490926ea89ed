package newsclient.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import newsclient.NewsClient;
import newsclient.common.Article;
import newsclient.common.GroupListener;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;
import newsclient.common.ServerList;
import newsclient.common.ServerStore;
import newsclient.common.Settings;
import newsclient.thread.SortNode;
import newsclient.thread.ThreadSorter;
import newsclient.thread.Threader;

/**
 * The articles of a group, as threads.
 */
final class ArticleList extends StyledList implements GroupListener, CommandListener
{
    /** The midlet whose display shows the screens. */
    private final NewsClient midlet;

    /** The servers, saved after each fetch when auto save is on. */
    private final ServerList servers;

    /** The server of the group. */
    private final NewsServer server;

    /** The group shown. */
    private final Newsgroup group;

    /** The screen that BACK returns to. */
    private final Displayable back;

    /** The articles shown, in the order of the list's items. */
    private final Vector shown = new Vector();

    /** The thread root of each item. */
    private final Vector roots = new Vector();

    /** The roots whose threads are open. */
    private final Vector opened = new Vector();

    /** The first root of the sorted threads, or null. */
    private Article first = null;

    /** The screen that shows one article, made at the first. */
    private ArticleView view = null;

    /** True while a fetch runs; an error after STOP is not shown. */
    private boolean running = false;

    /**
     * Creates the screen.
     *
     * @param midlet the midlet.
     * @param servers the servers.
     * @param server the server of the group.
     * @param group the group.
     * @param back the screen that BACK returns to.
     */
    ArticleList( final NewsClient midlet, final ServerList servers, final NewsServer server, final Newsgroup group, final Displayable back )
    {
        super( group.getGroupName() );

        this.midlet = midlet;
        this.servers = servers;
        this.server = server;
        this.group = group;
        this.back = back;

        addCommand( Commands.OPEN );
        setSelectCommand( Commands.OPEN );
        addCommand( Commands.BACK );
        addCommand( Commands.GET_LIST );
        addCommand( Commands.GET_NEW );
        addCommand( Commands.GET_MORE );
        addCommand( Commands.OPEN_THREAD );
        addCommand( Commands.CLOSE_THREAD );
        setCommandListener( this );

        // the connection may be one to another server: the group's server gets a new one
        midlet.getConnection().disconnect();
        midlet.getConnection().setServer( server );
    }

    /**
     * Fetches the articles of the group from the server.
     *
     * @param onlyNew true for the articles after the last known one only.
     * @param estimate true for the page before the oldest one fetched.
     */
    final void fetch( final boolean onlyNew, final boolean estimate )
    {
        running = true;
        addCommand( Commands.STOP );
        status( "Loading..." );
        midlet.getDisplay().setCurrent( this );

        midlet.getConnection().fetchOverview( group, this, onlyNew, estimate, Settings.getPageSize() );
    }

    /**
     * Shows a state of the fetch in the title, and ends the fetch for a null state.
     *
     * @param state the state, or null when the fetch has ended.
     */
    private final void status( final String state )
    {
        if( state == null ) {
            running = false;
            removeCommand( Commands.STOP );
        }

        setTitle( (state == null) ? group.getGroupName() : state );
    }

    /**
     * Fills the list from the threads: each root, and under an open one its replies.
     */
    private final void show()
    {
        deleteAll();
        shown.removeAllElements();
        roots.removeAllElements();

        for( Article root = first; root != null; root = (Article)root.getNext() ) {
            append( root, root, "" );
        }
    }

    /**
     * Appends an article, and the replies under it when its thread is open.
     *
     * @param article the article.
     * @param root the root of its thread.
     * @param indent the indent of its replies' level.
     */
    private final void append( final Article article, final Article root, final String indent )
    {
        appendStyled( indent+article.getDecodedSubject(), null, article.isMarked() ? Fonts.DEFAULT_PLAIN : Fonts.DEFAULT_BOLD );
        shown.addElement( article );
        roots.addElement( root );

        if( opened.contains( root ) ) {
            for( Article reply = (Article)article.getChild(); reply != null; reply = (Article)reply.getNext() ) {
                append( reply, root, indent+"  " );
            }
        }
    }

    /**
     * Opens or closes the thread of an item.
     *
     * @param index the index of the item.
     * @param open true to open it.
     */
    private final void openThread( final int index, final boolean open )
    {
        final Object root = roots.elementAt( index );

        opened.removeElement( root );

        if( open ) {
            opened.addElement( root );
        }

        show();
        setSelectedIndex( shown.indexOf( (open) ? shown.elementAt( index ) : root ), true );
    }

    /**
     * Opens the article of an item, or the thread of an empty root.
     *
     * @param index the index of the item.
     */
    private final void open( final int index )
    {
        final Article article = (Article)shown.elementAt( index );

        if( article.isEmpty() ) {
            openThread( index, true );
            midlet.getDisplay().setCurrent( this );
            return;
        }

        if( view == null ) {
            view = new ArticleView( midlet, this );
        }

        view.open( article );
    }

    /**
     * Opens the item after an article, if there is one.
     *
     * @param article the article.
     */
    final void openNext( final Article article )
    {
        final int index = shown.indexOf( article )+1;

        if( index > 0 && index < shown.size() ) {
            setSelectedIndex( index, true );
            open( index );
        }
    }

    /**
     * @see javax.microedition.lcdui.CommandListener#commandAction(Command, Displayable)
     */
    public final void commandAction( final Command command, final Displayable displayable )
    {
        final int selected = getSelectedIndex();

        if( command == Commands.BACK ) {
            midlet.getDisplay().setCurrent( back );
        }
        else if( command == Commands.STOP ) {
            // ended first, so the error that closing gives the fetch is not shown; then an open
            // in progress is cancelled, or the socket that the fetch reads is closed
            running = false;
            midlet.getConnection().disconnect();
            onDisconnected();
        }
        else if( command == Commands.GET_LIST ) {
            group.clearArticles();
            fetch( false, false );
        }
        else if( command == Commands.GET_NEW || command == Commands.GET_MORE ) {
            fetch( command == Commands.GET_NEW, command == Commands.GET_MORE );
        }
        else if( selected >= 0 && command == Commands.OPEN ) {
            open( selected );
        }
        else if( selected >= 0 && (command == Commands.OPEN_THREAD || command == Commands.CLOSE_THREAD) ) {
            openThread( selected, command == Commands.OPEN_THREAD );
        }
    }

    // --- interface newsclient.common.GroupListener ---

    /**
     * @see newsclient.common.NntpListener#onConnecting()
     */
    public final void onConnecting()
    {
        status( "Connecting..." );
    }

    /**
     * @see newsclient.common.NntpListener#onConnected()
     */
    public final void onConnected()
    {
        status( "Connected" );
    }

    /**
     * @see newsclient.common.NntpListener#onLoading()
     */
    public final void onLoading()
    {
        status( "Loading..." );
    }

    /**
     * @see newsclient.common.NntpListener#onDisconnected()
     */
    public final void onDisconnected()
    {
        status( null );
    }

    /**
     * @see newsclient.common.NntpListener#onError(String)
     */
    public final void onError( final String message )
    {
        if( running ) {
            status( null );
            EditList.alert( midlet, "Error", message, this );
        }
    }

    /**
     * @see newsclient.common.GroupListener#refresh()
     */
    public final void refresh()
    {
        onLoading();
    }

    /**
     * @see newsclient.common.GroupListener#selectGroup(Newsgroup)
     */
    public final void selectGroup( final Newsgroup newsgroup )
    {
        first = (Article)new ThreadSorter().sort( (SortNode)new Threader().thread( group.getArticles() ), new ItemComparator() );
        show();
        status( null );

        if( Settings.isAutoSave() ) {
            ServerStore.save( servers );
        }
    }
}
