/*
 * Records every listener callback as a space-separated word in one string and keeps the last error
 * message. tell and await lock the same recorder, so a test thread waiting in await wakes as soon
 * as a callback from another thread appends its event.
 */
package newsclient;

import newsclient.common.Article;
import newsclient.common.ArticleListener;
import newsclient.common.GroupListener;
import newsclient.common.Newsgroup;

/**
 * A listener of NntpClient that writes down what it is told.
 */
public final class Recorder implements GroupListener, ArticleListener
{
    /**
     * Tests compare against or search this whole text, so the order of the words is the order of
     * the callbacks.
     */
    public final StringBuffer events = new StringBuffer();
    /**
     * Written before tell takes the lock, so a thread returning from await after "error" sees the
     * message.
     */
    public String error;

    /** Waits until the event is told, or 20 seconds, and returns all events. */
    public synchronized String await( final String event ) throws InterruptedException
    {
        // At most 100 waits of 200 ms. The event is matched as a substring of the text, and
        // notifyAll in tell ends a wait early.
        for( int i = 0; i < 100 && events.indexOf( event ) < 0; i++ ) {
            wait( 200 );
        }
        return( events.toString() );
    }

    private synchronized void tell( final String event )
    {
        events.append( event ).append( ' ' );
        notifyAll();
    }

    public void onConnecting() { tell( "connecting" ); }
    public void onConnected() { tell( "connected" ); }
    public void onDisconnected() { tell( "disconnected" ); }
    public void onLoading() { tell( "loading" ); }
    public void onError( final String message ) { error = message; tell( "error" ); }
    public void selectGroup( final Newsgroup group ) { tell( "selected" ); }
    public void refresh() { tell( "refresh" ); }
    public void onArticleSelected( final Article article ) { tell( "article" ); }
    public void onArticlesLoaded() { tell( "loaded" ); }
}
