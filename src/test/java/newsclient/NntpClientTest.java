/*
 * Tests that NntpClient reports a group overview, an article fetch and its failures through
 * listener callbacks, against a real server on localhost. One static client is shared by every
 * test, and each call first points it at a server with setServer. A Recorder receives the
 * callbacks, and the test thread blocks in its await until the expected event name shows up in the
 * recorded text. The article fetch in the failure test reuses the localhost server that the fetch
 * before it left set.
 */
package newsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

import newsclient.common.Article;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;
import newsclient.nntp.NntpClient;

/**
 * Against the INN2 on this machine that .ci/start-inn2 sets up.
 */
public class NntpClientTest
{
    /**
     * Set once for the class, so tests change only its server and connection, never the client
     * itself.
     */
    private static NntpClient client;

    @BeforeClass
    public static void start() throws Exception
    {
        client = Emulator.startFresh().getConnection();
    }

    /**
     * Drops any open connection before switching hosts, asks for the group's overview and waits
     * for an error event. It returns the recorder so the caller can check the error text.
     */
    private static Recorder fetch( final String host, final String groupName ) throws Exception
    {
        client.disconnect();
        client.setServer( new NewsServer( "Local", host, 119, false, null, null ) );
        final Recorder recorder = new Recorder();
        final Newsgroup group = new Newsgroup( groupName );
        client.fetchOverview( group, recorder, false, false, 25 );
        recorder.await( "error" );
        return( recorder );
    }

    @Test
    public void overviewAndBodyComeFromTheServer() throws Exception
    {
        client.setServer( new NewsServer( "Local", "localhost", 119, false, null, null ) );
        final Recorder recorder = new Recorder();
        final Newsgroup group = new Newsgroup( "local.test" );
        client.fetchOverview( group, recorder, false, false, 25 );
        // The recorded text must match exactly: these four events in this order, each followed by
        // the space that Recorder appends.
        assertEquals( "connecting connected refresh selected ", recorder.await( "selected" ) );
        // The test group on the local server holds four articles.
        assertEquals( 4, group.getArticleCount() );

        Article hello = null;
        // Looks the article up by message id; if no article matches, hello stays null.
        for( Enumeration e = group.getArticles(); e.hasMoreElements(); ) {
            final Article article = (Article)e.nextElement();
            if( article.getMessageId().equals( "<hello@example.org>" ) ) {
                hello = article;
            }
        }
        // the overview gives bytes before lines
        assertEquals( 2, hello.getLines() );
        assertTrue( hello.getBytes() > 400 );

        // The fetched article is reported through onArticleSelected, which records "article".
        client.fetchArticle( hello, recorder );
        recorder.await( "article" );
        assertEquals( "Hello all.", hello.getCategories()[0] );
        assertEquals( 2, hello.getCategories().length );

        // an article asked for while the group is fetched waits for the connection
        client.disconnect();
        // One recorder takes both requests, so its text shows the order in which the two sets of
        // events arrived.
        final Recorder both = new Recorder();
        client.fetchOverview( group, both, false, false, 25 );
        client.fetchArticle( hello, both );
        both.await( "selected" );
        // The events text is the failure message, so a failing run shows what did arrive. The
        // check passes only with no error and an article event.
        assertTrue( both.await( "article" ), both.error == null && both.events.indexOf( "article" ) >= 0 );
    }

    @Test
    public void failuresReachOnError() throws Exception
    {
        // An unknown host, an empty host and a missing group each end in onError. 411 is the NNTP
        // reply for no such newsgroup.
        assertTrue( fetch( "no.such.host.invalid", "local.test" ).error.endsWith( "no.such.host.invalid" ) );
        assertTrue( fetch( "", "local.test" ).error.endsWith( "No server hostname given" ) );
        assertTrue( fetch( "localhost", "local.nosuch" ).error.startsWith( "411 " ) );

        final Recorder recorder = new Recorder();
        // The overview-style line gives a message id the server doesn't have, so the reply is 430,
        // no such article. The fetch goes to localhost, the server the previous fetch set.
        client.fetchArticle( new Article( "9\tGone\ta@b.c\t\t<gone@example.org>\t\t10\t1" ), recorder );
        recorder.await( "error" );
        assertTrue( recorder.error, recorder.error.startsWith( "430 " ) );
    }
}
