package newsclient;

/**
 * The midlet for the <b>NNTP Client</b> for mobile devices.
 */
public final class MobileNews extends NewsClient
{
}
