/*
 * Drives the article list of the group local.test through the emulated screens against a news
 * server at localhost port 119, and checks the lines shown after each command. Each test starts
 * the midlet with no saved data, a page size of 25 and auto save off. open adds a new server that
 * holds the group and returns the screen that follows its group list. items waits for a fetch to
 * end before it joins the list's lines.
 */
package newsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import newsclient.common.Article;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;
import newsclient.common.ServerStore;
import newsclient.common.Settings;
import newsclient.ui.Commands;

/**
 * A group of the INN2 on this machine read through the screens.
 */
public class ArticleListTest
{
    private NewsClient midlet;
    private Newsgroup group;

    @Before
    public void start() throws Exception
    {
        midlet = Emulator.startFresh();
        Settings.setPageSize( 25 );
        Settings.setAutoSave( false );
    }

    /** Opens the group local.test of a server at the port, and waits for the list. */
    private List open( final String host, final int port ) throws Exception
    {
        final NewsServer server = new NewsServer( "Local", host, port, false, null, null );
        group = new Newsgroup( "local.test" );
        server.addGroup( group );
        return( (List)Emulator.open( server ) );
    }

    /** Waits for the fetch to end, and returns the items. */
    static String items( final List list ) throws Exception
    {
        // A title ending in "..." or reading "Connected" means a fetch is still running; the wait
        // gives up after 400 rounds of 50 ms, which is 20 seconds, and then reads the list as it
        // stands.
        for( int i = 0; i < 400 && (list.getTitle().endsWith( "..." ) || list.getTitle().equals( "Connected" )); i++ ) {
            Thread.sleep( 50 );
        }
        final StringBuffer text = new StringBuffer();
        for( int i = 0; i < list.size(); i++ ) {
            // Each line ends in '|', so the items "Hello" and "Other topic" give "Hello|Other
            // topic|", and an empty list gives "".
            text.append( list.getString( i ) ).append( '|' );
        }
        return( text.toString() );
    }

    private boolean marked()
    {
        // The first article the group enumerates, compared before and after GET_LIST.
        return( ((Article)group.getArticles().nextElement()).isMarked() );
    }

    @Test
    public void openingAGroupShowsItsNewestPageAsThreads() throws Exception
    {
        final List list = open( "localhost", 119 );
        assertEquals( "Hello|Other topic|", items( list ) );
        // MicroEmulator keeps an item's font when the new one differs in height, so the fonts
        // are not seen here; what picks them is
        assertFalse( marked() );

        Emulator.press( Commands.GET_LIST );
        assertEquals( "Hello|Other topic|", items( list ) );
        assertTrue( marked() );
        Emulator.press( Commands.BACK );
        Emulator.await( "Local" );
    }

    @Test
    public void getMoreAndGetNewFetchTheirPages() throws Exception
    {
        // With two articles to a page, the first fetch shows only "Re: Hello" and "Other topic";
        // only the second GET_MORE reaches "Hello", which then heads its thread in place of the
        // reply.
        Settings.setPageSize( 2 );
        final List list = open( "localhost", 119 );
        assertEquals( "Re: Hello|Other topic|", items( list ) );
        Emulator.press( Commands.GET_MORE );
        assertEquals( "Re: Hello|Other topic|", items( list ) );
        assertEquals( 3, group.getArticleCount() );
        Emulator.press( Commands.GET_MORE );
        assertEquals( "Hello|Other topic|", items( list ) );

        group.clearArticles();
        group.setRange( 3, 1, 3 );
        Emulator.press( Commands.GET_NEW );
        assertEquals( "Other topic|", items( list ) );
    }

    @Test
    public void threadsOpenAndClose() throws Exception
    {
        final List list = open( "localhost", 119 );
        items( list );
        Emulator.press( Commands.OPEN_THREAD );
        assertEquals( "Hello|  Re: Hello|    Re: Hello|Other topic|", items( list ) );
        list.setSelectedIndex( 2, true );
        Emulator.press( Commands.CLOSE_THREAD );
        assertEquals( "Hello|Other topic|", items( list ) );
    }

    @Test
    public void stopEndsAFetchAndErrorsAreShown() throws Exception
    {
        // Port 0 gets a free port; nothing ever answers on it, so the fetch stays at
        // "Connecting..." until STOP ends it with no lines.
        final ServerSocket silent = new ServerSocket( 0 );
        final List list = open( "localhost", silent.getLocalPort() );
        Emulator.await( "Connecting..." );
        Emulator.press( Commands.STOP );
        assertEquals( "", items( list ) );
        silent.close();
        // After the socket closes, the half-second wait shows that the stopped fetch puts no alert
        // over the list.
        Thread.sleep( 500 );
        assertEquals( list, midlet.getDisplay().getCurrent() );

        // The port is closed now, so a new fetch fails, and its alert names the refused
        // connection.
        Emulator.press( Commands.GET_LIST );
        assertTrue( ((Alert)Emulator.await( Alert.class )).getString().indexOf( "refused" ) >= 0 );
    }

    @Test
    public void autoSaveStoresTheGroupAfterEachFetch() throws Exception
    {
        Settings.setAutoSave( true );
        items( open( "localhost", 119 ) );
        // Reloaded from the record store, the server at index 4 must already hold 4 as the last
        // article of its first group, with no save command pressed.
        assertEquals( 4, ServerStore.load().getServer( 4 ).getGroup( 0 ).getLastArticle() );
    }
}
