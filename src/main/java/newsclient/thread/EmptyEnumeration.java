/*
 * An Enumeration that never has elements: hasMoreElements returns false and nextElement always
 * throws NoSuchElementException.
 */
package newsclient.thread;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class EmptyEnumeration implements Enumeration
{
	/**
	 * One shared, stateless instance serves every caller.
	 */
	public static final Enumeration EMPTY = new EmptyEnumeration();
	
	public final boolean hasMoreElements() {
		return false;}

	public final Object nextElement() {
		throw new NoSuchElementException();}
}
