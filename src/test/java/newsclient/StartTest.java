/*
 * Checks the servers shown on a first start, that EXIT saves the server list and settings for the
 * next start, and how RecordKeyStore guards each store name. Opening a name that is already open
 * blocks the opening thread until that store is closed. A save that fails while creating its data
 * must not leave the name held, or the next open would wait for good.
 */
package newsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;

import newsclient.common.NewsServer;
import newsclient.common.ServerStore;
import newsclient.common.Settings;
import newsclient.ui.Commands;
import newsclient.util.RecordKeyStore;

public class StartTest
{
    @Test
    public void firstStartShowsTheDefaultServers() throws Exception
    {
        // On a first start the current screen is the server list, holding the four default
        // servers.
        final List list = (List)Emulator.startFresh().getDisplay().getCurrent();

        assertEquals( 4, list.size() );
        assertEquals( "Sonera", list.getString( 0 ) );
        assertEquals( "Otax", list.getString( 3 ) );
    }

    @Test
    public void exitSavesServersAndSettingsForTheNextStart() throws Exception
    {
        final NewsClient midlet = Emulator.startFresh();
        final NewsServer local = new NewsServer( "Local", "localhost", 119, false, null, null );
        midlet.getServers().add( local );
        // the lists take null entries, which are not saved
        local.addGroup( null );
        midlet.getServers().add( null );
        Settings.setPageSize( 7 );

        Emulator.press( Commands.EXIT );
        // Reset in memory so the 7 read after restart must come from the saved settings.
        Settings.setPageSize( 25 );

        final List list = (List)Emulator.start().getDisplay().getCurrent();
        // Four defaults plus Local; the null server added above is not among the saved entries.
        assertEquals( 5, list.size() );
        assertEquals( "Local", list.getString( 4 ) );
        assertEquals( 7, Settings.getPageSize() );
    }

    /** Starts a thread that opens and closes the store of the name. */
    private static Thread opens( final String name )
    {
        // Any exception is rethrown unchecked; this ends only this thread and doesn't fail the
        // test directly.
        final Thread thread = new Thread() {
            public void run()
            {
                try {
                    final RecordKeyStore store = new RecordKeyStore( name );
                    store.open();
                    store.close();
                }
                catch( Exception ex ) {
                    throw new RuntimeException( ex );
                }
            }
        };
        thread.start();
        return( thread );
    }

    /**
     * Polls up to 100 times every 50 ms for the thread to block in a wait. It returns after that
     * even if the thread never blocked.
     */
    private static void awaitWaiting( final Thread thread ) throws InterruptedException
    {
        for( int i = 0; i < 100 && thread.getState() != Thread.State.WAITING; i++ ) {
            Thread.sleep( 50 );
        }
    }

    @Test
    public void aStoreIsFreedWhenClosedAndWhenItCannotBeOpened() throws Exception
    {
        final NewsClient midlet = Emulator.startFresh();
        // Both stores are held here, so each helper thread blocks on the name it opens.
        final RecordKeyStore first = new RecordKeyStore( "first" ), second = new RecordKeyStore( "second" );
        first.open();
        second.open();
        final Thread waitsForSecond = opens( "second" );
        awaitWaiting( waitsForSecond );
        final Thread waitsForFirst = opens( "first" );
        awaitWaiting( waitsForFirst );
        // Closing first must release only the thread waiting for first, within 5 s. The other
        // thread stays blocked until second is closed.
        first.close();
        waitsForFirst.join( 5000 );
        assertFalse( waitsForFirst.isAlive() );
        second.close();

        // a data store that can't be made fails the save, and the next save is not kept waiting
        final File data = new File( System.getProperty( "user.home" ), ".microemulator/suite-null/NewsServerStore_data.rs" );
        data.delete();
        data.mkdirs();
        try {
            // The save must fail with a RuntimeException; reaching the next line means it saved.
            ServerStore.save( midlet.getServers() );
            fail( "saved" );
        }
        catch( RuntimeException expected ) {
        }
        // With the directory gone, a new open of the same store name must finish within 5 s. This
        // shows the failed save released the name.
        data.delete();
        final Thread saves = opens( "NewsServerStore" );
        saves.join( 5000 );
        assertFalse( saves.isAlive() );
    }
}
