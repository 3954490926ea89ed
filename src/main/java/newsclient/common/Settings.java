package newsclient.common;

/**
 * This class holds the global application preferences.
 */
public final class Settings
{
    /** The memory limit: a tenth of the total memory, at most 20000. */
    public static final long memoryLimit = Math.min( Runtime.getRuntime().totalMemory() / 10, 20 * 1000 );

    /** Size of one page. */
    private static int pageSize = 25;

    /** Number of bytes limit for caching article. */
    private static int cacheSize = 100;

    /** Should headers be shown in article view ? */
    private static boolean showHeaders = true;

    /** Should a confirm dialog be showed when deleting any article ? */
    private static boolean confirmDelete = true;

    /** Should the articles data be saved automaticaly ? */
    private static boolean autoSave = false;

    /**
     * Nothing to do here.
     */
    private Settings()
    {
    }

    /**
     * Returns size of one page.
     *
     * @return size of one page.
     */
    public static final int getPageSize()
    {
        // Static state shared by the whole application. ServerStore.load overwrites it from the
        // stored settings record when one exists.
        return pageSize;
    }

    /**
     * Set size of one page.
     *
     * @param size of one page.
     */
    public static final void setPageSize( final int size )
    {
        // No range check is done here. Newsgroup raises any value below 10 to 10 when sizing its
        // article table, while ServerStore saves whatever value is set.
        pageSize = size;
    }

    /**
     * Returns number of bytes limit for caching articles.
     *
     * @return size in bytes.
     */
    public static final int getCacheSize()
    {
        return cacheSize;
    }

    /**
     * Set number of bytes limit for caching article.
     *
     * @param size of limit bytes.
     */
    public static final void setCacheSize( final int size )
    {
        // Compared with Article.getBytes in exceedsCacheSize. An article whose size is unknown
        // (-1) never exceeds a non-negative limit.
        cacheSize = size;
    }

    /**
     * Should headers be shown in article view ?
     *
     * @return true or false for headers visibility.
     */
    public static final boolean isShowHeaders()
    {
        return showHeaders;
    }

    /**
     * Sets the headers visible in article view.
     *
     * @param showHeaders true or false for headers visibility.
     */
    public static final void setShowHeaders( final boolean showHeaders )
    {
        Settings.showHeaders = showHeaders;
    }

    /**
     * Should a confirm dialog be showed when deleting any article ?
     *
     * @return true or false indicator to confirm deletion.
     */
    public static final boolean isConfirmDelete()
    {
        return confirmDelete;
    }

    /**
     * Sets indicator to show a confirm dialog when deleting any article ?
     *
     * @param confirm true or false indicator to confirm deletion.
     */
    public static final void setConfirmDelete( final boolean confirm )
    {
        Settings.confirmDelete = confirm;
    }

    /**
     * Should the articles data be saved automaticaly ?
     *
     * @return true or false indicator for automatic saving.
     */
    public static final boolean isAutoSave()
    {
        return autoSave;
    }

    /**
     * Sets indicator to save automaticaly the articles data ?
     *
     * @param autoSave true or false indicator for automatic saving.
     */
    public static final void setAutoSave( final boolean autoSave )
    {
        Settings.autoSave = autoSave;
    }
}
