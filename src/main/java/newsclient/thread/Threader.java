package newsclient.thread;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Links threadable objects into threads by their ids and references, the way that is usual for
 * news: each one goes under its last reference, empty nodes stand for the references that are
 * missing and are pruned where they link nothing, and roots with the same subject are gathered.
 * The result is copied into the threadables' child and next links.
 */
public final class Threader
{
	//*********************************************************************
	// PUBLIC METHODS
	//*********************************************************************

	/**
	 * Threads the threadables.
	 *
	 * @param threadables	The enumeration of <code>Threadable</code> objects.
	 * @return				The first root of the threads, linked to the others
	 *						by next links, or <code>null</code> for none.
	 */
	public final Threadable thread(final Enumeration threadables)
	{
		final Hashtable ids = new Hashtable();
		final ThreadNode root = new ThreadNode();

		while (threadables.hasMoreElements())
		{
			this.link(ids, (Threadable) threadables.nextElement());
		}

		// The root set: every node that nothing links under another one.
		for (Enumeration e = ids.elements(); e.hasMoreElements();)
		{
			final ThreadNode node = (ThreadNode) e.nextElement();

			if (node.parent == null)
			{
				this.addChild(root, node);
			}
		}

		this.prune(root);
		this.gatherSubjects(root);

		// An empty root stands for an article that is missing, so it gets an empty item that
		// carries its first child's subject; release needs an item on every node below the root.
		for (ThreadNode n = root.firstChild; n != null; n = n.nextSibling)
		{
			if (n.item == null)
			{
				n.item = n.firstChild.item.makeEmpty();
			}
		}

		// Children were added at the front, so reversing restores the order they came in.
		root.reverseChildren();

		final Threadable first = root.firstChild == null ? null : root.firstChild.item;

		root.release();

		return first;
	}

	//*********************************************************************
	// INTERNAL METHODS
	//*********************************************************************

	/**
	 * Files one threadable under its id, and links the chain of its
	 * references and itself under its last reference.
	 */
	private final void link(final Hashtable ids, final Threadable t)
	{
		ThreadNode node = (ThreadNode) ids.get(t.getMessageId());

		if (node == null || node.item != null)
		{
			// A second article with the same id gets a node of its own under a key no id has.
			final String key = node == null ? t.getMessageId() : t.getMessageId() + "#" + ids.size();

			ids.put(key, node = new ThreadNode());
		}

		node.item = t;

		ThreadNode prev = null;

		for (Enumeration refs = t.enumerateReferences(); refs.hasMoreElements();)
		{
			final String id = (String) refs.nextElement();
			ThreadNode ref = (ThreadNode) ids.get(id);

			if (ref == null)
			{
				ids.put(id, ref = new ThreadNode());
			}

			// Each reference goes under the one before it, unless it has a parent already or
			// that would make a loop.
			if (prev != null && ref.parent == null && ref != prev && !ref.contains(prev))
			{
				this.addChild(prev, ref);
			}

			prev = ref;
		}

		// The article's own references win over what others said of it.
		if (prev != null && (prev == node || node.contains(prev)))
		{
			prev = null;
		}

		if (node.parent != null)
		{
			this.removeChild(node.parent, node);
		}

		if (prev != null)
		{
			this.addChild(prev, node);
		}
	}

	/**
	 * Drops the empty nodes below a node that link nothing, and lifts the
	 * children of the others to their place, but for an empty root with
	 * more than one child, which stays to hold its thread together.
	 */
	private final void prune(final ThreadNode parent)
	{
		ThreadNode prev = null;
		ThreadNode node = parent.firstChild;

		while (node != null)
		{
			ThreadNode next = node.nextSibling;

			if (node.item == null && node.firstChild == null)
			{
				this.unlink(parent, prev, node);
			}
			else if (node.item == null && (parent.parent != null || parent.item != null || node.firstChild.nextSibling == null))
			{
				// The children take the empty node's place, and are pruned in turn.
				ThreadNode last = node.firstChild;

				for (ThreadNode c = node.firstChild; c != null; c = c.nextSibling)
				{
					c.parent = node.parent;
					last = c;
				}

				last.nextSibling = next;
				next = node.firstChild;

				if (prev == null)
				{
					parent.firstChild = next;
				}
				else
				{
					prev.nextSibling = next;
				}

				node.firstChild = null;
			}
			else
			{
				this.prune(node);
				prev = node;
			}

			node = next;
		}
	}

	/**
	 * Gathers the roots that have the same subject under one root.
	 */
	private final void gatherSubjects(final ThreadNode root)
	{
		final Hashtable subjects = new Hashtable();

		// The root that a subject keeps: an empty one first, then one that is no reply.
		for (ThreadNode n = root.firstChild; n != null; n = n.nextSibling)
		{
			final String subject = this.subject(n);
			final ThreadNode old = (ThreadNode) subjects.get(subject);

			if (old == null || (n.item == null && old.item != null)
				|| (old.item != null && old.item.isReply() && n.item != null && !n.item.isReply()))
			{
				subjects.put(subject, n);
			}
		}

		ThreadNode prev = null;
		ThreadNode n = root.firstChild;

		while (n != null)
		{
			final ThreadNode next = n.nextSibling;
			final ThreadNode old = (ThreadNode) subjects.get(this.subject(n));

			if (old == n || this.subject(n).length() == 0)
			{
				prev = n;
				n = next;
				continue;
			}

			this.unlink(root, prev, n);

			if (old.item == null && n.item == null)
			{
				// Two empty roots: the children of one go to the other.
				while (n.firstChild != null)
				{
					final ThreadNode c = n.firstChild;

					this.removeChild(n, c);
					this.addChild(old, c);
				}
			}
			else if (old.item == null || (n.item != null && n.item.isReply() && !old.item.isReply()))
			{
				// A reply goes under the root that is none, or any root under an empty one.
				this.addChild(old, n);
			}
			else
			{
				// Neither is a reply to the other: both go under a new empty root.
				final ThreadNode moved = new ThreadNode();

				moved.item = old.item;
				moved.firstChild = old.firstChild;

				for (ThreadNode c = moved.firstChild; c != null; c = c.nextSibling)
				{
					c.parent = moved;
				}

				old.item = null;
				old.firstChild = null;
				this.addChild(old, moved);
				this.addChild(old, n);
			}

			n = next;
		}
	}

	/**
	 * The subject that roots are gathered by: that of the item without
	 * reply prefixes, or that of the first child for an empty node.
	 */
	private final String subject(final ThreadNode node)
	{
		return node.item != null ? node.item.getDisplaySubject() : node.firstChild.item.getDisplaySubject();
	}

	/**
	 * Adds a node at the front of a parent's children.
	 */
	private final void addChild(final ThreadNode parent, final ThreadNode child)
	{
		child.parent = parent;
		child.nextSibling = parent.firstChild;
		parent.firstChild = child;
	}

	/**
	 * Takes a node out of a parent's children.
	 */
	private final void removeChild(final ThreadNode parent, final ThreadNode child)
	{
		ThreadNode prev = null;

		for (ThreadNode c = parent.firstChild; c != null && c != child; c = c.nextSibling)
		{
			prev = c;
		}

		this.unlink(parent, prev, child);
	}

	/**
	 * Takes a node out of a parent's children, given the sibling before it.
	 */
	private final void unlink(final ThreadNode parent, final ThreadNode prev, final ThreadNode child)
	{
		if (prev == null)
		{
			parent.firstChild = child.nextSibling;
		}
		else
		{
			prev.nextSibling = child.nextSibling;
		}

		child.parent = null;
		child.nextSibling = null;
	}
}
