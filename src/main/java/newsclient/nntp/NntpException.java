package newsclient.nntp;

import java.io.IOException;

/**
 * IOException carrying a byte type code; every constructor starts it at 0, and dump() prints that
 * type and the message to standard error.
 */
public final class NntpException extends IOException
{

    private byte type;
    
    public NntpException()
    {
        type = 0;
    }

    public NntpException(String s)
    {
        super(s);
        type = 0;
    }

    public NntpException(byte byte0)
    {
        type = 0;
        type = byte0;
    }

    public NntpException(String s, byte byte0)
    {
        super(s);
        type = 0;
        type = byte0;
    }

    /**
     * Keeps only the cause's message; the throwable itself is not stored as a cause.
     */
    public NntpException(Throwable throwable, byte byte0)
    {
        super(throwable.getMessage());
        type = 0;
        type = byte0;
    }

    public NntpException(Object obj, byte byte0)
    {
        super(obj.toString());
        type = 0;
        type = byte0;
    }

    public final void dump()
    {
        System.err.println("NNTPException:");
        System.err.print(" Type: ");
        System.err.println(type);
        System.err.println(" Message: ".concat(String.valueOf(getMessage())));
    }
}
