package newsclient.thread;

/**
 * Provides the specialized linked list interface needed by ThreadSorter.
 */
public interface SortNode
{
	//*********************************************************************
	// HAVE'S
	//*********************************************************************

	/**
	 * Returns the next implementation of SortNode in the list.
	 */
	public Object getNext();

	/**
	 * Returns the first child of this node.
	 */
	public Object getChild();
	
	//*********************************************************************
	// WANT'S
	//*********************************************************************

	/**
	 * Sets the next implementation of SortNode in the list.
	 */	
	public void setNext(final Object n);
	
	/**
	 * Sets the first child of this node.
	 */
	public void setChild(final Object c);
}
