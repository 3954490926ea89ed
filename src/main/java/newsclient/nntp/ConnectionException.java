/*
 * An IOException for connection failures; the constructor taking a code picks its base text from
 * MESSAGES and appends a non-null detail after a colon.
 */
package newsclient.nntp;

import java.io.IOException;

public final class ConnectionException extends IOException
{

    protected static final String MESSAGES[] = {
        "Connection error", "A parameter was invalid when connecting", "The connection target cannot be found", "An I/O error occurred while connecting", "Access to the protocol handler was prohibited", "An error occurred while connecting", "An I/O error occurred while reading data", "An error occurred while reading data", "An I/O error occurred while writing data", "An error occurred while writing data"
    };

    public ConnectionException()
    {
    }

    public ConnectionException(String s)
    {
        super(s);
    }

    public ConnectionException(byte code, String detail)
    {
        // The code indexes MESSAGES, so it must lie in 0 to 9; code 2 with detail "x" gives "The
        // connection target cannot be found: x".
        super(detail != null ? MESSAGES[code] + ": " + detail : MESSAGES[code]);
    }

}
