/*
 * A first-in, first-out queue shared between threads. add appends an item and notifies one waiter.
 * poll waits once on the lock when the queue is empty and then removes the head if there is one.
 * wake rouses a waiter without adding anything.
 */
package newsclient.nntp;

import java.util.Vector;

public final class MessageQueue
{

    private Vector items;
    private final Object lock;

    public MessageQueue(NntpTransport transport)
    {
        lock = new Object();
        items = new Vector(8);
    }

    public final void add(Object obj)
    {
        synchronized(lock)
        {
            items.addElement(obj);
            lock.notify();
        }
    }

    public final Object take()
    {
        return poll(0L);
    }

    protected final Object poll(long timeout)
    {
        Object retval = null;
        synchronized(lock)
        {
            if(items.isEmpty())
            {
                try
                {
                    // A timeout of 0, as take uses, waits until notified; null is returned if the
                    // queue is still empty after waking, for example after wake.
                    lock.wait(timeout);
                }
                catch(InterruptedException interruptedexception) { }
            }
            if(!items.isEmpty())
            {
                retval = items.firstElement();
                items.removeElementAt(0);
            }
        }
        return retval;
    }

    public final void wake()
    {
        synchronized(lock)
        {
            lock.notify();
        }
    }
}
