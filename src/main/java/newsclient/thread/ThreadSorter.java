package newsclient.thread;

import newsclient.util.PairComparer;

/**
 * Sorts the sibling lists of a tree of <code>SortNode</code> objects
 * using a <code>PairComparer</code>.
 * It is important to note that this class sorts siblings and
 * not children - the comparisons are made on the sibling level rather than the
 * parent/child level, for every level of the tree.
 * 
 * @see #sort
 * @see #mergeSort
 */
public final class ThreadSorter
{
	//*********************************************************************
	// INSTANCE VARIABLES
	//*********************************************************************

	private PairComparer comparator = null;
	/**
	 * When true, child lists are left in their current order; each call to sort sets it from
	 * topOnly.
	 */
	private boolean topOnly = false;
	
	//*********************************************************************
	// PUBLIC METHODS
	//*********************************************************************

	/**
	 * Sorts the sibling list starting at <code>root</code> and all
	 * child lists below it.
	 * 
	 * @param root	The start of a linked list of sibling objects.
	 * @param c		The <code>PairComparer</code> used to sort
	 *				the siblings.
	 * @return		The first node of the sorted sibling list.
	 */
	public final SortNode sort(SortNode root, PairComparer c)
	{		
		return sort(root, c, false);
	}
	
	/**
	 * Sorts the sibling list starting at <code>root</code> and all
	 * child lists below it using <code>PairComparer</code> <code>c</code>.
	 * 
	 * @param root		The start of a linked list of sibling objects.
	 * @param c			The <code>PairComparer</code> used to sort
	 *					the siblings.
	 * @param topOnly	<code>true</code> to skip sorting the child lists,
	 *					<code>false</code> to sort them.
	 * @return			The first node of the resulting sibling list, or
	 *					<code>root</code> if either argument is
	 *					<code>null</code>.
	 */
	public final synchronized SortNode sort(SortNode root, PairComparer c,
		boolean topOnly)
	{
		// A null list or null comparer is not an error: the list comes back unchanged.
		if (root == null || c == null)
			return root;	

		// The comparer and flag live on the instance for the recursive helpers, which is why this
		// overload is synchronized.
		this.comparator = c;
		this.topOnly = topOnly;
		
		// The dummy node acts as a parent of the top sibling list, so that list is sorted like any
		// child list and its new head is read back from the dummy's child.
		SortNode dummy = new SortNode() {
			
			private SortNode next = null, child = null;

			public final void setNext(final Object n) {
				next = (SortNode) n;}
			public final void setChild(final Object c) {
				child = (SortNode) c;}
			public final Object getNext() {
				return next;}
			public final Object getChild() {
				return child;}
		};

		dummy.setChild(root);

		this.sortThread(dummy);
		
		root = (SortNode) dummy.getChild();
		
		return root;
	}

	//*********************************************************************
	// INTERNAL METHODS
	//*********************************************************************

	private final void sortThread(final SortNode root)
	{
		SortNode c, n;
		
		// Grandchildren are sorted before each child list is counted and merged, unless only the
		// top list, the dummy's children, is sorted; the head may change, so the child link is
		// reset.
		if ((c = (SortNode) root.getChild()) != null)
		{
			if (!this.topOnly)
				this.sortThread(c);
			
			int i = 0;
			SortNode tmp = c;

			while (tmp != null)
			{
				tmp = (SortNode) tmp.getNext();
				
				i++;
			}

			root.setChild(this.mergeSort(c, i));
		}

		// Recursion runs along next links as well as child links, so stack depth grows with
		// sibling count as well as tree depth.
		if ((n = (SortNode) root.getNext()) != null)
			this.sortThread(n);
	}
	
	/**
	 * Sorts a linked list by merge sort.
	 * 
	 * @param a	The first node of the list.
	 * @param s	The number of elements that are in the list starting
	 *			at <code>a</code>.
	 */
	private final SortNode mergeSort(final SortNode a, final int s)
	{
		SortNode b, c;		
		
		// A one-node list is already sorted; a must not be null.
		if (a.getNext() == null)
			return a;
		
		int i = 2;
		
		b = c = null;
		SortNode end = a;
		
		// Walks end to node s/2 so it closes the first half. For s = 5 the loop runs once, giving
		// halves of 2 and 3; for s = 2 it does not run and end stays at a.
		while (i <= s / 2)
		{
			end = (SortNode) end.getNext();
			
			i++;
		}

		c = (SortNode) end.getNext();
		
		// Cutting here ends the first half so both recursive calls see separate lists.
		end.setNext(null);
				
		b = this.mergeSort(a, s / 2);
		c = this.mergeSort(c, s - (s / 2));

		return this.merge(b, c);
	}

	/**
	 * Merges 2 lists.
	 */
	private final SortNode merge(SortNode firstList, SortNode secondList)
	{
		SortNode dummy = new SortNode() {
			
			private SortNode next = null, child = null;

			public final void setNext(final Object n) {
				next = (SortNode) n;}
			public final void setChild(final Object c) {
				child = (SortNode) c;}
			public final Object getNext() {
				return next;}
			public final Object getChild() {
				return child;}
		}, tail = dummy;
	
		while (firstList != null && secondList != null)
		{
			// On ties the first list wins, keeping equal siblings in their earlier order.
			if (this.comparator.compare(firstList, secondList) <= 0)
			{
				tail.setNext(firstList);		
				
				firstList = (SortNode) firstList.getNext();
			}
			else
			{			
				tail.setNext(secondList);
				
				secondList = (SortNode) secondList.getNext();
			}
				
			tail = (SortNode) tail.getNext();
		}
		
		// At most one list still has nodes; they are appended in one step.
		tail.setNext(firstList == null ? secondList : firstList);
	
		return (SortNode) dummy.getNext();
	}
}
