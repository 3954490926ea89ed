/*
 * Opens articles of groups on the news server at localhost port 119 into the article form and
 * checks that form's items, which texts joins into one string. Each test starts fresh with a page
 * size of 25, headers shown and a cache size of 100. open builds a server with the user "reader",
 * the given password and the given secure flag, waits for the list to fill, and keeps the group
 * and the list. read then selects an item, presses OPEN and returns texts.
 */
package newsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import newsclient.common.Article;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;
import newsclient.common.Settings;
import newsclient.ui.Commands;

/**
 * Articles of the INN2 on this machine read through the screens.
 */
public class ArticleViewTest
{
    private Newsgroup group;
    private List list;

    @Before
    public void start() throws Exception
    {
        Emulator.startFresh();
        Settings.setPageSize( 25 );
        Settings.setShowHeaders( true );
        Settings.setCacheSize( 100 );
    }

    private void open( final String groupName, final boolean secure, final String password ) throws Exception
    {
        final NewsServer server = new NewsServer( "Local", "localhost", 119, secure, "reader", password );
        group = new Newsgroup( groupName );
        server.addGroup( group );
        list = (List)Emulator.open( server );
        ArticleListTest.items( list );
    }

    /** Opens the item, and returns the form's texts once the article is there. */
    private String read( final int index ) throws Exception
    {
        list.setSelectedIndex( index, true );
        Emulator.press( Commands.OPEN );
        return( texts() );
    }

    /** Waits for the form to be filled, and returns its texts. */
    private static String texts() throws Exception
    {
        final Form form = (Form)Emulator.await( Form.class );
        // The form can be shown before the article arrives, so its items are awaited for up to 20
        // seconds.
        for( int i = 0; i < 400 && form.size() == 0; i++ ) {
            Thread.sleep( 50 );
        }
        final StringBuffer text = new StringBuffer();
        for( int i = 0; i < form.size(); i++ ) {
            // A StringItem gives its text and any other item gives "-", each followed by '|', as
            // in "Hello|-|Hello all.\nSecond line.\n|".
            text.append( form.get( i ) instanceof StringItem ? ((StringItem)form.get( i )).getText() : "-" ).append( '|' );
        }
        return( text.toString() );
    }

    @Test
    public void anArticleShowsHeadersAndBody() throws Exception
    {
        open( "local.test", false, null );
        final String text = read( 0 );
        assertTrue( text, text.startsWith( "Tester <tester@example.org>|" ) );
        assertTrue( text, text.endsWith( "|Hello|-|Hello all.\nSecond line.\n|" ) );
    }

    @Test
    public void quotesHideAndShow() throws Exception
    {
        Settings.setShowHeaders( false );
        open( "local.test", false, null );
        Emulator.press( Commands.OPEN_THREAD );
        // With the thread open, item 1 is the first reply; HIDE_QUOTES drops its line that starts
        // with "> ", and SHOW_QUOTES brings that line back.
        assertEquals( "> Hello all.\nHello you.\n|", read( 1 ) );
        Emulator.press( Commands.HIDE_QUOTES );
        assertEquals( "Hello you.\n|", texts() );
        Emulator.press( Commands.SHOW_QUOTES );
        assertEquals( "> Hello all.\nHello you.\n|", texts() );
    }

    @Test
    public void hiddenHeadersAreShownOnRequest() throws Exception
    {
        Settings.setShowHeaders( false );
        open( "local.test", false, null );
        assertEquals( "Hello all.\nSecond line.\n|", read( 0 ) );
        Emulator.press( Commands.SHOW_HEADERS );
        assertTrue( texts().startsWith( "Tester <tester@example.org>|" ) );
    }

    @Test
    public void nextOpensTheNextItemAndBackReturns() throws Exception
    {
        open( "local.test", false, null );
        read( 0 );
        Emulator.press( Commands.NEXT_ARTICLE );
        Emulator.await( "Other topic" );
        assertTrue( texts().endsWith( "|Something else.\n|" ) );
        Emulator.press( Commands.BACK );
        // BACK returns the very list instance that was left, not a new one.
        assertEquals( list, Emulator.await( List.class ) );
    }

    @Test
    public void onlyArticlesWithinTheCacheSizeStayInMemory() throws Exception
    {
        open( "local.test", false, null );
        read( 0 );
        Article hello = (Article)group.getArticles().nextElement();
        // Starts at the first article and, unless that one is number 1, walks the group from its
        // start until article number 1 is found.
        for( Enumeration e = group.getArticles(); hello.getArticleNumber() != 1; ) {
            hello = (Article)e.nextElement();
        }
        // With a cache size of 100, reading article 1 leaves it without categories; at 5000, the
        // next read keeps them.
        assertFalse( hello.hasCategories() );

        Settings.setCacheSize( 5000 );
        Emulator.press( Commands.BACK );
        read( 0 );
        assertTrue( hello.hasCategories() );
        // The categories set here show up in the next read, so that read used the article held in
        // memory.
        hello.setCategories( new String[] { "kept" } );
        Emulator.press( Commands.BACK );
        assertTrue( read( 0 ).endsWith( "|kept\n|" ) );
    }

    @Test
    public void aSecureServerLogsInForGroupAndBody() throws Exception
    {
        open( "local.secret", true, "secret" );
        // Dropping the connection after the group is listed makes the body fetch log in again on a
        // new connection.
        Emulator.midlet.getConnection().disconnect();
        assertTrue( read( 0 ).endsWith( "|For readers only.\n|" ) );

        final NewsServer wrong = new NewsServer( "Wrong", "localhost", 119, true, "reader", "wrong" );
        wrong.addGroup( new Newsgroup( "local.secret" ) );
        Emulator.open( wrong );
        // A wrong password ends in an alert that carries the server's 481 reply.
        assertTrue( ((Alert)Emulator.await( Alert.class )).getString().startsWith( "481 " ) );
    }

    @Test
    public void anEmptyRootOpensItsThreadAndAMissingArticleIsAnError() throws Exception
    {
        open( "local.test", false, null );
        group.addArticle( new Article( "98\tRe: Lost\ta@b.c\t\t<x@example.org>\t<lost@example.org>\t10\t1" ) );
        group.addArticle( new Article( "99\tRe: Lost\ta@b.c\t\t<y@example.org>\t<lost@example.org>\t10\t1" ) );
        Emulator.press( Commands.GET_NEW );
        assertEquals( "Hello|Other topic|Re: Lost|", ArticleListTest.items( list ) );
        list.setSelectedIndex( 2, true );
        Emulator.press( Commands.OPEN );
        // Opening a thread that lacks its root article shows its replies one level in, rather than
        // opening an article.
        assertEquals( "Hello|Other topic|Re: Lost|  Re: Lost|  Re: Lost|", ArticleListTest.items( list ) );

        list.setSelectedIndex( 3, true );
        Emulator.press( Commands.OPEN );
        // The reply's message-id is not on the server, so fetching it fails with a 430 reply, and
        // dismissing the alert returns to the list.
        assertTrue( ((Alert)Emulator.await( Alert.class )).getString().startsWith( "430 " ) );
        Emulator.press( Alert.DISMISS_COMMAND );
        assertEquals( list, Emulator.await( List.class ) );
    }
}
