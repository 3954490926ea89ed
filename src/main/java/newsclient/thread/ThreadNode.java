package newsclient.thread;

final class ThreadNode
{
	//*********************************************************************
	// INSTANCE VARIABLES
	//*********************************************************************

	Threadable item = null;
	ThreadNode parent = null, firstChild = null, nextSibling = null;

	//*********************************************************************
	// CONCRETE METHODS
	//*********************************************************************

	/**
	 * Copies the child-sibling structure of this node tree into the
	 * child and next links of the threadable objects, then clears
	 * all references held by the nodes.
	 */
	final void release()
	{
		// Only a node without a parent may lack an item; any other such node fails here.
		if (this.parent != null && this.item == null)
		{
			throw new RuntimeException("no threadable in " + this.toString());
		}
		
		this.parent = null;

		if (this.item != null)
		{
			// The child link is copied before the child is released, because release clears the
			// child's item last.
			this.item.setChild(this.firstChild == null ? null : this.firstChild.item);		
		}

		if (this.firstChild != null)
		{
			this.firstChild.release();

			this.firstChild = null;
		}
		
		if (this.item != null)
		{
			// Same order for siblings: the next item is read before that node is released.
			this.item.setNext(this.nextSibling == null ? null : this.nextSibling.item);
		}

		if (this.nextSibling != null)
		{
			this.nextSibling.release();
			
			this.nextSibling = null;
		}
		
		this.item = null;
	}

	/**
	 * Returns if a specified <code>ThreadNode</code> is found along
	 * the chain of first children below this node.
	 */
	final boolean contains(final ThreadNode node)
	{
		// Follows first children only; later siblings are never checked.
		if (this.firstChild == null)
		{
			return false;
		}

		if (this.firstChild == node)
		{
			return true;
		}

		return this.firstChild.contains(node);
	}

	/**
	 * Reverses the order of the children of this node and,
	 * recursively, of all nodes below it.
	 */
	final void reverseChildren()
	{
		if (this.firstChild == null)
		{
			return;
		}

		ThreadNode curIndex, prevIndex, nextIndex;

		prevIndex = null;
		curIndex = this.firstChild;
		// nextIndex is read ahead because curIndex.nextSibling is overwritten inside the loop.
		// Children A, B, C become C, B, A.
		nextIndex = curIndex.nextSibling;

		while (curIndex != null)
		{
			curIndex.nextSibling = prevIndex;
			prevIndex = curIndex;
			curIndex = nextIndex;
			nextIndex = nextIndex == null ? null : nextIndex.nextSibling;
		}

		this.firstChild = prevIndex;

		for (ThreadNode s = this.firstChild; s != null; s = s.nextSibling)
		{
			s.reverseChildren();
		}
	}
}
