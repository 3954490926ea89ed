/*
 * A news client built on the inherited NntpConnection methods. fetchOverview and fetchArticle
 * check their arguments, then each starts a thread that holds the client's monitor, connects if
 * needed, sends its command and reports progress and results to a listener. On an NntpException
 * the thread reports the error and disconnects, while a successful request leaves the connection
 * open for the next one. selectGroup and authenticate handle the GROUP and AUTHINFO exchanges,
 * logging in once when a secure server answers 480. The NewsServer set through setServer supplies
 * the host, port, credentials and secure flag.
 */
package newsclient.nntp;

import java.util.Enumeration;

import newsclient.common.Article;
import newsclient.common.ArticleListener;
import newsclient.common.GroupListener;
import newsclient.common.NewsServer;
import newsclient.common.Newsgroup;

public final class NntpClient extends NntpConnection
{

    /**
     * Must be set before either fetch method is called; both throw NullPointerException otherwise.
     */
    private NewsServer server;

    public NntpClient()
    {
    }

    public final void setServer(NewsServer newsserver)
    {
        if(newsserver == null)
        {
            throw new IllegalArgumentException("No news server given");
        }
        server = newsserver;
    }

    /**
     * Fetches overview lines for a window of up to startNum articles ending at the group's last
     * article number, or at its updated number when estimate is set. With onlyNew, it skips the
     * fetch unless the last number grew, and it starts after the previously known last article.
     */
    public final void fetchOverview(final Newsgroup newsgroup, final GroupListener statusListener, final boolean onlyNew, final boolean estimate, final int startNum)
    {
        if(server == null)
        {
            throw new NullPointerException("No news server given");
        }
        if(newsgroup == null)
        {
            throw new IllegalArgumentException("No newsgroup given");
        }
        if(statusListener == null)
        {
            throw new IllegalArgumentException("No status listener given");
        } else
        {
            new Thread() {

                // These fields are copied from the parameters in the instance initializer below,
                // which runs in the calling thread before start.
                private Newsgroup group;
                private GroupListener listener;
                private boolean newOnly;
                private boolean useEstimate;
                private int startNumber;
                private final NntpClient client;

                public final void run()
                    {
                        // One request at a time on the client's connection: another fetch
                        // waits here, so the commands and answers of the two do not mix.
                        synchronized(client)
                        {
                            try
                            {
                                // Read before selectGroup, whose 211 reply is handed to
                                // group.parse, so this holds the last number as it was known
                                // before this fetch.
                                long prevLast = group.getLastArticle();
                                if(!client.isConnected())
                                {
                                    listener.onConnecting();
                                    client.connect(server.getHost(), server.getPort());
                                    listener.onConnected();
                                }
                                client.selectGroup(group);
                                if(!newOnly || prevLast < group.getLastArticle())
                                {
                                    // An empty group is reported to the listener without sending
                                    // XOVER.
                                    if(group.getCount() <= 0)
                                    {
                                        listener.selectGroup(group);
                                        return;
                                    }
                                    long looplimit = useEstimate ? group.getUpdated() : group.getLastArticle();
                                    long first = group.getFirstArticle();
                                    // Example: last article 1000, first 900 and startNumber 50
                                    // give start 951; with onlyNew and a previous last of 980,
                                    // start moves to 981 and XOVER asks for 981-1000.
                                    long start = looplimit - startNumber + 1L;
                                    if(start < first)
                                        start = first;
                                    // One past the previous last, this is also the limit below
                                    // which fetched articles get marked: with a previous last of
                                    // 980, articles up to 980 are marked.
                                    long nextNumber = prevLast + 1L;
                                    if(newOnly)
                                    {
                                        if(nextNumber > start)
                                            start = nextNumber;
                                    }
                                    // Returns without XOVER when the range is empty, and also when
                                    // it is a single number and the estimate is in use; without
                                    // the estimate, a range such as 1000-1000 is still requested.
                                    if(looplimit <= start && (looplimit < start || useEstimate))
                                    {
                                        listener.selectGroup(group);
                                        return;
                                    }
                                    client.sendXover((new StringBuffer(String.valueOf(start))).append("-").append(looplimit).toString());
                                    NntpResponse response;
                                    if((response = client.readResponse()).hasCode(224))
                                    {
                                        listener.refresh();
                                        for(Enumeration list = client.readOverview(); list.hasMoreElements();)
                                        {
                                            String overviewlist = (String)list.nextElement();
                                            Article article = new Article(overviewlist);
                                            // Articles older than the previously known last one are marked
                                            if(article.getArticleNumber() < nextNumber)
                                                article.setMarked(true);
                                            group.addArticle(article);
                                        }

                                        // The start of the fetched window is saved as the updated
                                        // number, which a later call with estimate uses as its
                                        // upper end.
                                        group.setUpdated(start);
                                        listener.selectGroup(group);
                                        return;
                                    }
                                    if(response.hasCode(412) || response.hasCode(420) || response.hasCode(502))
                                        throw new NntpException(response, (byte)8);
                                    throw new NntpException(response, (byte)8);
                                } else
                                {
                                    listener.selectGroup(group);
                                    return;
                                }
                            }
                            catch(NntpException ex)
                            {
                                // Only NntpException is caught and reported, and the disconnect
                                // below is reached only on this path.
                                ex.dump();
                                ex.printStackTrace();
                                listener.onError(ex.getMessage());
                            }
                            client.disconnect();
                            return;
                        }
                    }

                {
                    client = NntpClient.this;
                    group = newsgroup;
                    listener = statusListener;
                    newOnly = onlyNew;
                    useEstimate = estimate;
                    startNumber = startNum;
                }
            }.start();
        }
    }

    /**
     * Same threading as fetchOverview. The article's message id is the BODY argument, and a 222
     * reply's body lines are stored through setCategories.
     */
    public final void fetchArticle(final Article newArticle, final ArticleListener newListener)
    {
        if(server == null)
        {
            throw new NullPointerException("No news server given");
        }
        if(newArticle == null)
        {
            throw new IllegalArgumentException("No article given");
        }
        if(newListener == null)
        {
            throw new IllegalArgumentException("No listener given");
        } else
        {
            Thread thread = new Thread() {

                Article article;
                ArticleListener listener;
                // Starts false and is set after one login, so a second 480 reply throws instead of
                // logging in again.
                boolean authenticated;
                private final NntpClient client;

                public final void run()
                {
                    // As in fetchOverview, one request at a time on the connection.
                    synchronized(client)
                    {
                        try
                        {
                            if(!client.isConnected())
                            {
                                listener.onConnecting();
                                client.connect(server.getHost(), server.getPort());
                                listener.onConnected();
                            }
                            listener.onLoading();
                            client.sendBody(article.getMessageId());
                            NntpResponse response;
                            if((response = client.readResponse()).hasCode(222))
                            {
                                String bodyList[] = client.readBody();
                                article.setCategories(bodyList);
                            } else
                            {
                                // A 430 reply means the server has no such article.
                                if(response.hasCode(430))
                                    throw new NntpException(response, (byte)8);
                                // Only a 480 reply, when not yet authenticated and on a secure
                                // server, leads to a login; every other failure throws type 8.
                                if(!response.hasCode(480) || authenticated || !server.isSecure())
                                    throw new NntpException(response, (byte)8);
                                // The server asked for authentication: log in and request the article again
                                client.authenticate();
                                authenticated = true;
                                // run is re-entered on the same thread, so the monitor it already
                                // holds is taken again without blocking, and the return stops the
                                // outer call from reporting the article a second time.
                                run();
                                return;
                            }
                            listener.onArticleSelected(article);
                            return;
                        }
                        catch(NntpException ex)
                        {
                            ex.dump();
                            ex.printStackTrace();
                            listener.onError(ex.getMessage());
                        }
                        client.disconnect();
                        return;
                    }
                }

                {
                    client = NntpClient.this;
                    article = newArticle;
                    listener = newListener;
                }
            };
            thread.start();
        }
    }

    /**
     * Logs in with AUTHINFO USER and, if the server answers 381 and the password is non-empty,
     * with AUTHINFO PASS. A 281 reply succeeds. A 381 left unanswered for lack of a password, or a
     * 481, 482 or 502, throws type 9, and any other reply throws type 8.
     */
    protected final void authenticate()  throws NntpException
    {
        if(!isConnected())
            connect(server.getHost(), server.getPort());
        sendAuthUser(server.getUser());
        NntpResponse response;
        String password;
        if((response = readResponse()).hasCode(381) && (password = server.getPassword()) != null && password.length() > 0)
        {
            sendAuthPass(password);
            response = readResponse();
        }
        if(response.hasCode(281))
            return;
        if(response.hasCode(381) || response.hasCode(481) || response.hasCode(482) || response.hasCode(502))
            throw new NntpException(response, (byte)9);
        else
            throw new NntpException(response, (byte)8);
    }

    protected final void selectGroup(Newsgroup newsgroup)  throws NntpException
    {
        selectGroupRetry(newsgroup, false);
    }

    /**
     * Sends GROUP and, on a 211 reply, lets the group parse the reply text. A 480 on the first try
     * against a secure server logs in and retries once with retry set, so a second 480 throws type
     * 8, like 411 and every other reply.
     */
    private void selectGroupRetry(Newsgroup group, boolean retry)  throws NntpException
    {
        if(group == null)
        {
            throw new IllegalArgumentException("No newsgroup given");
        }
        if(!isConnected())
            connect(server.getHost(), server.getPort());
        sendGroup(group.getGroupName());
        NntpResponse response;
        if((response = readResponse()).hasCode(211))
        {
            group.parse(response.getText());
            return;
        }
        if(response.hasCode(411))
            throw new NntpException(response, (byte)8);
        if(response.hasCode(480) && !retry && server.isSecure())
        {
            authenticate();
            selectGroupRetry(group, true);
        } else
        {
            throw new NntpException(response, (byte)8);
        }
    }
}
