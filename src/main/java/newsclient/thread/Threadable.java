package newsclient.thread;

import java.util.Enumeration;

/**
 * Defines a common subset of functionality for representing any object
 * as a node in a thread.
 */
public interface Threadable
{
	public String getMessageId();
	
	public Enumeration enumerateReferences();	

	public String getDisplaySubject();

	/**
	 * These two match the SortNode setters, so a class implementing both can be linked by
	 * ThreadNode.release and then sorted.
	 */
	public void setNext(final Object n);
	
	public void setChild(final Object c);
	
	public boolean isReply();

	public Threadable makeEmpty();
	
	public boolean isEmpty();
}
