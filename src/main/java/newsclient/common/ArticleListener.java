package newsclient.common;

/**
 * This is the callback mechanism to listen to article client.
 */
public interface ArticleListener extends NntpListener
{
    /**
     * Called when a Article is selected.
     *
     * @param article the selected Article.
     */
    public void onArticleSelected( final Article article );

    /**
     * Called when the Articles are loaded.
     */
    public void onArticlesLoaded();
}
