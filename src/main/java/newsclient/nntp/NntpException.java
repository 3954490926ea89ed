/*
 * An IOException for NNTP protocol failures that carries a numeric type, which is 0 unless given.
 * The callers here use 5 for a malformed reply line, 8 for a refused command and 9 for an
 * authentication rejection.
 */
package newsclient.nntp;

import java.io.IOException;

public final class NntpException extends IOException
{

    private byte type;
    
    public NntpException()
    {
    }

    public NntpException(String s)
    {
        super(s);
    }

    public NntpException(byte type)
    {
        this.type = type;
    }

    public NntpException(String s, byte type)
    {
        super(s);
        this.type = type;
    }

    public NntpException(Throwable throwable, byte type)
    {
        super(throwable.getMessage());
        this.type = type;
    }

    public NntpException(Object obj, byte type)
    {
        // Given an NntpResponse, the message is its toString, which is the code, a space and the
        // text.
        super(obj.toString());
        this.type = type;
    }

    public final void dump()
    {
        System.err.println("NNTPException:");
        System.err.print(" Type: ");
        System.err.println(type);
        System.err.println(" Message: " + getMessage());
    }
}
