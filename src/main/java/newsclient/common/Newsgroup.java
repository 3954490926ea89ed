package newsclient.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import newsclient.nntp.NntpException;
import newsclient.ui.TextUtil;
import newsclient.util.Tokenizer;

/**
 * This is the description of a NNTP newsgroup.
 */
public final class Newsgroup
{
    /** The name of the newsgroup. */
    private String groupName = null;

    /** The approximate number of articles in the newsgroup. */
    private int count = 0;

    /** The article number of the oldest article within the newsgroup. */
    private long firstArticle = 0L;

    /** The article number of the most recent article within the newsgroup. */
    private long lastArticle = 0L;

    /** The timestamp of last update. */
    private long updated = 0L;

    /** The articles of this newsgroup. */
    private Hashtable articles = null;

    /**
     * Construct a new instance of class <b>Newsgroup</b>.
     *
     * @param groupName the name of the newsgroup.
     */
    public Newsgroup( final String groupName )
    {
        // Starts with all numbers at zero. parse or setRange fills them later.
        this( groupName, 0, 0L, 0L );
    }

    /**
     * Construct a new instance of class <b>Newsgroup</b>.
     *
     * @param groupName the name of the newsgroup.
     * @param count the approximate number of articles.
     * @param firstArticle the number of the oldest article.
     * @param lastArticle the number of the most recent article.
     */
    public Newsgroup( final String groupName, final int count, final long firstArticle, final long lastArticle )
    {
        if( groupName == null || groupName.length() == 0 ) {
            throw new IllegalArgumentException( "No name given" );
        }

        this.groupName = groupName;

        // A single negative value discards all three, so no partly negative range is stored. For
        // example, (5, -1, 9) is stored as (0, 0, 0).
        if( count < 0 || firstArticle < 0 || lastArticle < 0 ) {
            // reset negative numbers
            this.count = 0;
            this.firstArticle = 0L;
            this.lastArticle = 0L;
        }
        else {
            this.count = count;
            this.firstArticle = firstArticle;
            this.lastArticle = lastArticle;
        }

        // size the article table from the page size
        int pageSize = Settings.getPageSize();

        // Capacity is one and a half pages, rounded down. A page size of 25 gives 3 * 12 = 36. Any
        // page size below 10 is raised to 10, which gives 15.
        if( pageSize < 10 ) {
            pageSize = 10;
        }

        articles = new Hashtable( 3 * (pageSize / 2) );
    }

    /**
     * Parse the numbers message.
     *
     * @param line the line data of message.
     */
    public final void parse( final String line ) throws NntpException
    {
        if( line == null ) {
            throw new IllegalArgumentException( "No numbers given" );
        }

        // NoSuchElementException and NumberFormatException both extend RuntimeException, so they
        // must be caught before it. Every failure is rethrown as NntpException with code 6. Fields
        // assigned before the failure keep their new values.
        try {
            boolean returnDelimiters = false;

            // Expects the space-separated tokens "count first last". Only three tokens are read,
            // so anything after the third is ignored.
            Tokenizer tokenizer = new Tokenizer( line, " ", returnDelimiters );

            String number = tokenizer.nextToken();

            // The long parse only checks that the text is a number at all. A count above
            // Integer.MAX_VALUE is clamped, so "3000000000" stores 2147483647. Non-numeric text
            // reaches the outer NumberFormatException handler.
            try {
                count = Integer.parseInt( number );
            }
            catch( NumberFormatException ex ) {
                // 'count' can be larger than Integer.MAX_VALUE, so check for this
                Long.parseLong( number );
                count = Integer.MAX_VALUE;
            }

            firstArticle = Long.parseLong( tokenizer.nextToken() );
            lastArticle = Long.parseLong( tokenizer.nextToken() );

            // The same reset as in the constructor: any negative value zeroes all three.
            if( count < 0 || firstArticle < 0 || lastArticle < 0 ) {
                // reset negative numbers
                count = 0;
                firstArticle = 0L;
                lastArticle = 0L;
            }
        }
        catch( NoSuchElementException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 6 );
        }
        catch( NumberFormatException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 6 );
        }
        catch( RuntimeException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 6 );
        }
    }

    // --- setters ---

    /**
     * Sets the name of the newsgroup.
     *
     * @param groupName the name of newsgroup.
     */
    public final void setGroupName( final String groupName )
    {
        if( groupName == null || groupName.length() == 0 ) {
            throw new IllegalArgumentException( "No name given" );
        }

        this.groupName = groupName;
    }

    /**
     * Sets the range of newsgroup data.
     *
     * @param count the approximate number of articles in the newsgroup.
     * @param firstArticle the article number of the oldest article within the newsgroup.
     * @param lastArticle the article number of the most recent article within the newsgroup.
     */
    public final void setRange( final int count, final long firstArticle, final long lastArticle )
    {
        // Stores the values as given, without the negative check done by the constructor and
        // parse.
        this.count = count;
        this.firstArticle = firstArticle;
        this.lastArticle = lastArticle;
    }

    /**
     * Sets the timestamp of last update.
     *
     * @param updated the timestamp.
     */
    public final void setUpdated( final long updated )
    {
        this.updated = updated;
    }

    // --- getters ---

    /**
     * Returns the name of the newsgroup.
     *
     * @return the name.
     */
    public final String getGroupName()
    {
        return( TextUtil.normalize( groupName ) );
    }

    /**
     * Returns the approximate number of articles in the newsgroup.
     *
     * @return the approximate number of articles in the newsgroup.
     */
    public final int getCount()
    {
        return count;
    }

    /**
     * Returns the article number of the oldest article within the newsgroup.
     *
     * @return the article number of the oldest article within the newsgroup.
     */
    public final long getFirstArticle()
    {
        return firstArticle;
    }

    /**
     * Returns the article number of the most recent article within the newsgroup.
     *
     * @return the article number of the most recent article within the newsgroup.
     */
    public final long getLastArticle()
    {
        return lastArticle;
    }

    /**
     * Returns the timestamp of last update.
     *
     * @return the timestamp of last update.
     */
    public final long getUpdated()
    {
        return updated;
    }

    /**
     * Returns enumerator for the articles loaded from server.
     *
     * @return the enumerator for the articles loaded from server.
     */
    public final Enumeration getArticles()
    {
        // Hashtable enumeration order is unspecified, so articles do not come back in the order
        // they were added.
        return( articles.elements() );
    }

    /**
     * Returns number of articles in this Newsgroup.
     *
     * @return the number of articles in this Newsgroup.
     */
    public final int getArticleCount()
    {
        return( articles.size() );
    }

    /**
     * Add the Article to current Newsgroup.
     *
     * @param article the Article to add to Newsgroup.
     */
    public final void addArticle( final Article article )
    {
        // Keyed by getMessageId, which is the message id. Adding an article with an existing id
        // replaces the earlier one, and getArticleCount does not grow.
        articles.put( article.getMessageId(), article );
    }

    /**
     * Cleanup all Articles that are currently assigned to current Newsgroup.
     */
    public final void clearArticles()
    {
        articles.clear();
    }
}
