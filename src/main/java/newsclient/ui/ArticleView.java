package newsclient.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import newsclient.NewsClient;
import newsclient.common.Article;
import newsclient.common.ArticleListener;
import newsclient.common.Settings;

/**
 * One article: its headers, when shown, and its body.
 */
final class ArticleView extends Form implements ArticleListener, CommandListener
{
    /** The midlet whose display shows the screens. */
    private final NewsClient midlet;

    /** The list the article is in. */
    private final ArticleList list;

    /** The article shown. */
    private Article article = null;

    /** The body lines, kept here when the article is too large to keep them. */
    private String body[] = null;

    /** True while the quoted lines are shown. */
    private boolean quotes = true;

    /** True while the headers are shown. */
    private boolean headers = true;

    /**
     * Creates the screen.
     *
     * @param midlet the midlet.
     * @param list the list the articles are in.
     */
    ArticleView( final NewsClient midlet, final ArticleList list )
    {
        super( null );

        this.midlet = midlet;
        this.list = list;

        addCommand( Commands.BACK );
        addCommand( Commands.NEXT_ARTICLE );
        setCommandListener( this );
    }

    /**
     * Shows an article, from memory when its body is there, else from the server.
     *
     * @param article the article.
     */
    final void open( final Article article )
    {
        this.article = article;
        quotes = true;
        headers = Settings.isShowHeaders();

        deleteAll();
        setTitle( article.getDecodedSubject() );
        midlet.getDisplay().setCurrent( this );

        if( article.hasCategories() ) {
            onArticleSelected( article );
        }
        else {
            midlet.getConnection().fetchArticle( article, this );
        }
    }

    /**
     * Fills the form: the headers when shown, a spacer, and the body lines, the quoted ones
     * while they are shown.
     */
    private final void show()
    {
        final StringBuffer text = new StringBuffer();

        for( int i = 0; i < body.length; i++ ) {
            if( quotes || !body[i].startsWith( ">" ) ) {
                text.append( body[i] ).append( '\n' );
            }
        }

        deleteAll();

        if( headers ) {
            append( new StringItem( "From: ", article.getDecodedFrom() ) );
            append( new StringItem( "Date: ", article.getDate() ) );
            append( new StringItem( "Subject: ", article.getDecodedSubject() ) );
            append( new SpacerItem()
            {
            } );
        }

        append( text.toString() );

        removeCommand( Commands.HIDE_QUOTES );
        removeCommand( Commands.SHOW_QUOTES );
        removeCommand( Commands.SHOW_HEADERS );
        addCommand( quotes ? Commands.HIDE_QUOTES : Commands.SHOW_QUOTES );

        if( !headers ) {
            addCommand( Commands.SHOW_HEADERS );
        }

        setTitle( article.getDecodedSubject() );
    }

    /**
     * @see javax.microedition.lcdui.CommandListener#commandAction(Command, Displayable)
     */
    public final void commandAction( final Command command, final Displayable displayable )
    {
        if( command == Commands.BACK ) {
            midlet.getDisplay().setCurrent( list );
        }
        else if( command == Commands.NEXT_ARTICLE ) {
            list.openNext( article );
        }
        else {
            quotes = (command == Commands.HIDE_QUOTES) ? false : (command == Commands.SHOW_QUOTES) ? true : quotes;
            headers = headers || command == Commands.SHOW_HEADERS;
            show();
        }
    }

    // --- interface newsclient.common.ArticleListener ---

    /**
     * @see newsclient.common.NntpListener#onConnecting()
     */
    public final void onConnecting()
    {
        setTitle( "Connecting..." );
    }

    /**
     * @see newsclient.common.NntpListener#onConnected()
     */
    public final void onConnected()
    {
        setTitle( "Connected" );
    }

    /**
     * @see newsclient.common.NntpListener#onLoading()
     */
    public final void onLoading()
    {
        setTitle( "Loading..." );
    }

    /**
     * @see newsclient.common.NntpListener#onDisconnected()
     */
    public final void onDisconnected()
    {
        setTitle( article.getDecodedSubject() );
    }

    /**
     * @see newsclient.common.NntpListener#onError(String)
     */
    public final void onError( final String message )
    {
        EditList.alert( midlet, "Error", message, list );
    }

    /**
     * @see newsclient.common.ArticleListener#onArticleSelected(Article)
     */
    public final void onArticleSelected( final Article selected )
    {
        body = selected.getCategories();

        // an article over the cache size is not kept in memory once shown
        if( selected.exceedsCacheSize() ) {
            selected.setCategories( null );
        }

        show();
    }

    /**
     * @see newsclient.common.ArticleListener#onArticlesLoaded()
     */
    public final void onArticlesLoaded()
    {
    }
}
