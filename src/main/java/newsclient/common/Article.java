package newsclient.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import newsclient.nntp.NntpException;
import newsclient.thread.SortNode;
import newsclient.thread.Threadable;
import newsclient.ui.TextUtil;
import newsclient.util.TokenEnumeration;
import newsclient.util.Tokenizer;

/**
 * This is the representation of a Article for this client.
 */
public final class Article implements Threadable, SortNode
{
    /**
     * The values -1 and null mark fields absent from the overview. lines and bytes stay -1 when
     * not given.
     */
    private long articleNumber = -1L;
    private String subject = null;
    private String from = null;
    private String date = null;
    private String messageId = null;
    private String references = null;
    private int lines = -1;
    private int bytes = -1;
    private String categories[] = null;

    private String displaySubject = null;
    private boolean reply = false;

    private Article child = null;
    private Article next = null;

    private String decodedSubject = null;
    private String decodedFrom = null;

    private boolean marked = false;
    private boolean unread = false;

    /**
     * Protected Constructor.
     */
    protected Article()
    {
    }
    
    /**
     * Construct a new Article instance from an overview line.
     *
     * @param overview the overview line.
     */
    public Article( final String overview ) throws NntpException
    {
        parseOverview( overview );
    }
    
    /**
     * Parse the overview line, whose fields are separated by tabs.
     * 
     * @param overview the line on server overview for this article.
     */
    public final void parseOverview( final String overview ) throws NntpException
    {
        if( overview == null ) {
            throw new IllegalArgumentException( "No article overview given" );
        }

        // Fields come in this order: number, subject, from, date, message id, references, bytes,
        // lines. The line count is the last field read; what follows it is left unread. Fields
        // parsed before a failure keep their values.
        try {
            // Delimiters are returned as tokens, so an empty field appears as a bare "\t". When a
            // field has text, the extra nextToken consumes the tab after it. When a field is
            // empty, its "\t" token is the separator itself. Example: "12\tHi\t\t..." leaves from
            // as null and continues with the date.
            Tokenizer tokenizer = new Tokenizer( overview, "\t", true );
            String token = null;

            // get article number
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.articleNumber = Long.parseLong( token );
    
                // skip tab
                tokenizer.nextToken();
            }

            // get subject
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.subject = token;
    
                // skip tab
                tokenizer.nextToken();
            }

            // get from
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.from = token;
    
                // skip tab
                tokenizer.nextToken();
            }

            // get date
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.date = token;
    
                // skip tab
                tokenizer.nextToken();
            }

            // get messageId
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.messageId = token;
    
                // skip tab
                tokenizer.nextToken();
            }

            // get references
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.references = token;
    
                // skip tab
                tokenizer.nextToken();
            }

            // get byte size
            if( (token = tokenizer.nextToken()) != null && !token.equals( "\t" ) ) {
                this.bytes = Integer.parseInt( token );

                // skip tab
                tokenizer.nextToken();
            }

            // get lines
            if( (token = tokenizer.nextToken()) != null ) {
                this.lines = Integer.parseInt( token );
            }

            // check article individu values
            if( this.articleNumber < 1 || this.messageId == null ) {
                // Thrown inside the try, so it is caught below and rethrown as NntpException with
                // code 7.
                throw new IllegalArgumentException( "No articleNumber or messageID given" );
            }
        }
        catch( NoSuchElementException ex ) {
            // NumberFormatException extends IllegalArgumentException, and both extend
            // RuntimeException, so the more specific handlers must come first.
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 7 );
        }
        catch( NumberFormatException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 7 );
        }
        catch( IllegalArgumentException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 7 );
        }
        catch( RuntimeException ex ) {
            ex.printStackTrace();
            throw new NntpException( ex, (byte) 7 );
        }
    }

    // --- setters ---

    /**
     * Set the subject for this Article.
     *
     * @param subject the subject.
     */
    public final void setSubject( final String subject )
    {
        this.subject = subject;
    }

    /**
     * Set the categories for this Article.
     *
     * @param categories the categories.
     */
    public final void setCategories( final String[] categories )
    {
        this.categories = categories;
    }

    // --- getters ---

    /**
     * Returns the number of the article in newsgroup.
     *
     * @return the article number.
     */
    public final long getArticleNumber()
    {
        return articleNumber;
    }
    
    /**
     * Returns the subject value.
     *
     * @return the subject.
     */
    public final String getSubject()
    {
        return( TextUtil.normalize( subject ) );
    }

    /**
     * Returns the from of sender of this article.
     *
     * @return the from.
     */
    public final String getFrom()
    {
        return( from );
    }

    /**
     * Returns the date of this article.
     *
     * @return the date.
     */
    public final String getDate()
    {
        return( date );
    }
    
    /**
     * Returns the article id.
     *
     * @return the messageId.
     */
    public final String getMessageId()
    {
        return( TextUtil.normalize( messageId ) );
    }
    
    /**
     * Returns an enumeration of the references, split at spaces.
     *
     * @return the references enumeration.
     */
    public final Enumeration enumerateReferences()
    {
        return( new TokenEnumeration( this.references, " " ) );
    }
    
    /**
     * Returns the references list from parent articles for this article.
     *
     * @return the references.
     */
    public final String getReferences()
    {
        return( TextUtil.normalize( this.references ) );
    }

    /**
     * Returns the lines value.
     *
     * @return the lines.
     */
    public final int getLines()
    {
        return( this.lines );
    }

    /**
     * Returns the bytes value.
     *
     * @return the bytes.
     */
    public final int getBytes()
    {
        return( this.bytes );
    }

    /**
     * Returns the categories array.
     *
     * @return the categories.
     */
    public final String[] getCategories()
    {
        return( this.categories );
    }

    /**
     * Returns true if the article has categories, false otherwise.
     *
     * @return the categories indicator.
     */
    public final boolean hasCategories()
    {
        return( this.categories != null );
    }

    /**
     * Returns the subject without reply prefixes and surrounding whitespace.
     *
     * @return the display subject.
     */
    public final String getDisplaySubject()
    {
        // Computed lazily and cached. setChild and setNext clear the cache.
        if( displaySubject == null ) {
            computeDisplaySubject();
        }

        return( displaySubject );
    }

    /**
     * Returns true if the subject carries a reply prefix.
     *
     * @return true when the subject starts with a reply prefix.
     */
    public final boolean isReply()
    {
        // reply is only assigned inside computeDisplaySubject, so that computation must run before
        // the flag is read.
        if( displaySubject == null ) {
            computeDisplaySubject();
        }

        return( reply );
    }

    // --- interface newsclient.thread.Threadable : set by implementing ---

    /**
     * Returns the article set by setChild.
     *
     * @return the child.
     */
    public final Object getChild()
    {
        return( this.child );
    }

    /**
     * Returns the article set by setNext.
     *
     * @return the next.
     */
    public final Object getNext()
    {
        return( this.next );
    }

    /**
     * Returns true when the article has no message id, false otherwise.
     *
     * @return the indicator.
     */
    public final boolean isEmpty()
    {
        return( this.messageId == null );
    }

    /**
     * Returns a new empty article carrying the subject of this article.
     *
     * @return the new article.
     */
    public final Threadable makeEmpty()
    {
        // Each call builds a new Article with only the subject copied. Its number stays -1 and its
        // message id stays null, so isEmpty on it returns true.
        Article empty = new Article();
        empty.setSubject( this.subject );
        return( empty );
    }

    /**
     * Sets the child in a Article thread.
     *
     * @param child the child.
     */
    public final void setChild( final Object child )
    {
        this.child = (Article)child;

        this.displaySubject = null;     // allow recalculation
    }

    /**
     * Sets the next in a Article thread.
     *
     * @param next the next.
     */
    public final void setNext( final Object next )
    {
        this.next = (Article)next;

        this.displaySubject = null;     // allow recalculation
    }

    /**
     * Returns true when a child was set, false otherwise.
     *
     * @return the indicator.
     */
    public final boolean hasChild()
    {
        return( this.child != null );
    }

    /**
     * The subject of thread node.
     *
     * @return the subject decoded from articles node.
     */
    public final String getDecodedSubject()
    {
        // decodeWords never returns null, so the decoded value is computed once and then reused.
        if( decodedSubject == null ) {
            decodedSubject = decodeWords( this.subject );
        }

        return( TextUtil.normalize( decodedSubject ) );
    }
    
    /**
     * The from of sender by thread node.
     *
     * @return the from decoded from node.
     */
    public final String getDecodedFrom()
    {
        if( decodedFrom == null ) {
            decodedFrom = decodeWords( this.from );
        }

        return( decodedFrom );
    }

    /**
     * Returns true when the size of article exceeds the cache limit.
     *
     * @return the exceeds limit.
     */
    public final boolean exceedsCacheSize()
    {
        // With the default limit of 100, any article over 100 bytes exceeds it. An unknown size
        // (-1) never does.
        return( this.bytes > Settings.getCacheSize() );
    }

    /**
     * Returns the marker of deletion.
     *
     * @return true when article is marked as deleted.
     */
    public final boolean isMarked()
    {
        return( this.marked );
    }

    /**
     * Set the marker for deletion.
     *
     * @param mark the indicator.
     */
    public final void setMarked( final boolean mark )
    {
        this.marked = mark;
    }

    /**
     * Returns the marker of unread.
     *
     * @return true when article is marked as unread.
     */
    public final boolean isUnread()
    {
        return( this.unread );
    }

    /**
     * Set the marker of unread.
     *
     * @param read the indicator.
     */
    public final void setUnread( final boolean read )
    {
        this.unread = read;
    }

    /**
     * Determines the 'displaySubject' value from data of article.
     */
    private final void computeDisplaySubject()
    {
        if( this.subject == null ) {
            // A null subject yields "" and clears the reply flag.
            this.displaySubject = "";
            this.reply = false;
            return;
        }

        String s = this.subject;
        int st = 0; // start of displaySubject
        int len = s.length();
        int tmp;
        boolean done = false;

        while( !done ) {
            // Each pass strips one reply prefix, and the loop repeats while a prefix was found.
            // For example, "Re: Re[2]: Hello" becomes " Re[2]: Hello", then " Hello", then
            // "Hello", with reply set to true.
            done = true;

            // Skip white space
            for( ; st < len && s.charAt( st ) <= ' '; st++ ) {
                ; /* nop */
            }

            // st < len-2 keeps charAt(st+2) in range. Only "re", in any case, followed by ':', '['
            // or '(' counts as a prefix.
            if( st < len-2 && (s.charAt( st ) == 'r' || s.charAt( st ) == 'R') &&
                    (s.charAt( st+1 ) == 'e' || s.charAt( st+1 ) == 'E') ) {
                if( s.charAt( st+2 ) == ':' ) {
                    st = st+3;
                    this.reply = true;
                    done = false;
                }
                else if( s.charAt( st+2 ) == '[' || s.charAt( st+2 ) == '(' ) {
                    // Skip possible number
                    for( tmp = st+3; tmp < len && s.charAt( tmp ) >= '0' && s.charAt( tmp ) <= '9'; ++tmp ) {
                        ; /* nop */
                    }

                    // tmp < len-1 keeps st = tmp+2 inside the string. The character right after
                    // the closing bracket is skipped as well, such as the ':' in "Re[3]:".
                    if( tmp < len-1 && (s.charAt( tmp ) == ']' || s.charAt( tmp ) == ')') ) {
                        // Skip "Re[n]:"
                        st = tmp+2;
                        this.reply = true;
                        done = false;
                    }
                }
            }

            // Strip trailing whitespace
            for( tmp = len; tmp > st && s.charAt( tmp-1 ) <= ' '; tmp-- ) {
                ; /* nop */
            }

            // Like the leading trim, the trailing trim drops spaces and control characters. When
            // nothing is trimmed, the original string instance is kept.
            if( st == 0 && tmp == len ) {
                this.displaySubject = s;
            }
            else {
                this.displaySubject = s.substring( st, tmp );
            }
        }
    }

    /**
     * Strips the encoded-word markers in subject or from.
     *
     * @param string the text to process.
     * @return the text without markers, trimmed, or an empty string for null.
     */
    private final String decodeWords( String string )
    {
        // The markers "=?charset?encoding?" and "?=" are removed; the
        // encoded text itself is left as it is, no charset decoding is done.

        if( string != null ) {
            int start = 0, middle = 0, q1 = 0, q2 = 0;

            // Every pass removes at least the "=?" found, so the loop ends. Example:
            // "=?UTF-8?Q?Hello?= x" gives s = "UTF-8?Q?Hello?= x" and q1 = 5. The substring from 8
            // is "Hello?= x", and removing the closing marker leaves "Hello x".
            while( (start = string.indexOf( "=?" )) >= 0 ) {
                // Find charset and encoding
                String s = string.substring( start+2 );

                // Skipping to q1+3 drops the "?", one encoding character and the next "?". If the
                // text is shorter than that, only the "=?" is removed.
                if( (q1 = s.indexOf( "?" )) >= 0 && s.length() >= q1+3 ) {
                    q2 = q1+3;
                    s = s.substring( q2 );

                    if( (middle = s.indexOf( "?=" )) >= 0 ) {
                        // drop the closing marker
                        s = s.substring( 0, middle )+s.substring( middle+2 );
                    }
                }

                // rebuild the complete string without the opening marker
                string = string.substring( 0, start )+s;
            }

            string = string.trim();
        }
        else {
            string = "";
        }

        return( string );
    }
}
