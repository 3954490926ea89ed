package newsclient.common;

/**
 * This is the generic callback mechanism to listen to an NntpClient.
 */
public interface NntpListener
{
    /**
     * Called before the connection to NNTP server is opened.
     */
    public void onConnecting();

    /**
     * Called when connection to NNTP server is established.
     */
    public void onConnected();

    /**
     * Called when connection to NNTP server was disconnected.
     */
    public void onDisconnected();

    /**
     * Called before the body of an article is loaded.
     */
    public void onLoading();

    /**
     * Called when an error occured.
     *
     * @param message the error message.
     */
    public void onError( final String message );
}
