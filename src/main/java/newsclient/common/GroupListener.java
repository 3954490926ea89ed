package newsclient.common;

/**
 * This is the callback mechanism to listen to groups client.
 */
public interface GroupListener extends NntpListener
{
    /**
     * Called when a Group is selected.
     *
     * @param group the selected Group.
     */
    public void selectGroup( final Newsgroup group );

    /**
     * Called to refresh the list of groups.
     */
    public void refresh();
}
