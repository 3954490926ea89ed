package newsclient.thread;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import newsclient.common.Article;
import newsclient.ui.ItemComparator;

public class ThreaderTest
{
    /** Each article as number, subject, id and references. */
    private static String thread( final String[] articles ) throws Exception
    {
        final Vector list = new Vector();
        for( int i = 0; i < articles.length; i += 4 ) {
            list.addElement( new Article( articles[i]+"\t"+articles[i+1]+"\ta@b.c\t\t<"+articles[i+2]+">\t"+articles[i+3]+"\t10\t1" ) );
        }
        return( render( new Threader().thread( list.elements() ) ) );
    }

    /** Writes the threads as subject(replies), an empty root as [replies]. */
    private static String render( final Threadable first )
    {
        final StringBuffer text = new StringBuffer();
        for( Article a = (Article)first; a != null; a = (Article)a.getNext() ) {
            text.append( a.isEmpty() ? "" : a.getSubject() );
            if( a.getChild() != null ) {
                text.append( a.isEmpty() ? "[" : "(" ).append( render( (Article)a.getChild() ) ).append( a.isEmpty() ? "]" : ")" );
            }
            text.append( a.getNext() == null ? "" : " " );
        }
        return( text.toString() );
    }

    @Test
    public void threadsFollowReferencesSubjectsAndStopLoops() throws Exception
    {
        // by references, the replies in the order they came
        assertEquals( "A(B(C) D)", thread( new String[] {
            "1", "A", "a", "", "2", "B", "b", "<a>", "3", "C", "c", "<a> <b>", "4", "D", "d", "<a>" } ) );
        // a missing parent: one reply takes its place, two get an empty root of their subject
        assertEquals( "Re: Lone", thread( new String[] { "1", "Re: Lone", "l", "<gone>" } ) );
        assertEquals( "[Re: Lost Re: Lost]", thread( new String[] {
            "1", "Re: Lost", "x", "<gone>", "2", "Re: Lost", "y", "<gone>" } ) );
        // the same subject: a reply goes under the root that is none, two roots under an empty one
        assertEquals( "Topic(Re: Topic)", thread( new String[] { "1", "Re: Topic", "r", "", "2", "Topic", "t", "" } ) );
        assertEquals( "[Same Same]", thread( new String[] { "1", "Same", "s", "", "2", "Same", "u", "" } ) );
        // references that make a loop link each article once
        assertEquals( "J(I)", thread( new String[] { "1", "I", "i", "<j>", "2", "J", "j", "<i>" } ) );
    }

    private static Article article( final int number, final boolean unread ) throws Exception
    {
        final Article article = new Article( number+"\t"+number+"\ta@b.c\t\t<"+number+">\t\t10\t1" );
        article.setUnread( unread );
        return( article );
    }

    @Test
    public void sortingKeepsChildListsOnRequestAndOrdersReadStatesBothWays() throws Exception
    {
        final Article two = article( 2, false ), one = article( 1, false ), four = article( 4, false );
        two.setNext( one );
        two.setChild( four );
        four.setNext( article( 3, false ) );
        assertEquals( "1 2(4 3)", render( (Article)new ThreadSorter().sort( two, new ItemComparator(), true ) ) );

        final Article unread = article( 5, true ), read = article( 6, false );
        assertEquals( -new ItemComparator().compare( unread, read ), new ItemComparator().compare( read, unread ) );
    }
}
