/*
 * Drives the main screen of a freshly started midlet the way a user would: it presses commands
 * through Emulator, fills the text fields of the form that appears and reads the lists that come
 * back. It then checks both what is shown and the NewsServer objects and static Settings behind
 * the screens. Settings are static, so every test first resets delete confirmation to off and the
 * page size to 25. fill and list block until a form or a list becomes current, which keeps each
 * press in step with the screen it needs.
 */
package newsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import newsclient.common.NewsServer;
import newsclient.common.Settings;
import newsclient.ui.Commands;

/**
 * The main screen's commands, pressed as a user would.
 */
public class ScreensTest
{
    private NewsClient midlet;

    @Before
    public void start() throws Exception
    {
        midlet = Emulator.startFresh();
        // Delete confirmation is off so REMOVE acts at once; the confirmation test turns it back
        // on.
        Settings.setConfirmDelete( false );
        Settings.setPageSize( 25 );
    }

    /** Fills the text fields of the form shown, in order; null leaves one as it is. */
    private static Form fill( final String[] texts ) throws Exception
    {
        // Text i goes into item i of the form, so every non-null entry must line up with a
        // TextField.
        final Form form = (Form)Emulator.await( Form.class );
        for( int i = 0; i < texts.length; i++ ) {
            if( texts[i] != null ) {
                ((TextField)form.get( i )).setString( texts[i] );
            }
        }
        return( form );
    }

    private List list() throws Exception
    {
        // Waits for whichever List becomes current, not one with a particular title.
        return( (List)Emulator.await( List.class ) );
    }

    @Test
    public void serversAreAddedEditedAndRemoved() throws Exception
    {
        Emulator.press( Commands.ADD );
        // The fields are filled in order as name, host, port, user and password. Choice item 5,
        // option 0, is what makes the server secure, as the checks below show.
        final Form form = fill( new String[] { "Local", "localhost", "1119", "reader", "secret" } );
        ((ChoiceGroup)form.get( 5 )).setSelectedIndex( 0, true );
        Emulator.press( Commands.OK );
        // Four default servers come first, so the new one is at index 4.
        assertEquals( "Local", list().getString( 4 ) );
        final NewsServer added = midlet.getServers().getServer( 4 );
        assertEquals( 1119, added.getPort() );
        assertTrue( added.isSecure() );
        assertEquals( "secret", added.getPassword() );

        Emulator.press( Commands.ADD );
        fill( new String[] { "Never" } );
        Emulator.press( Commands.CANCEL );
        // Cancel discards the half-filled form, so the list keeps its five entries.
        assertEquals( 5, list().size() );

        list().setSelectedIndex( 4, true );
        Emulator.press( Commands.EDIT );
        // The edit form opens filled with the server's values. Only the name is replaced; the host
        // field still reads localhost.
        assertEquals( "localhost", ((TextField)fill( new String[] { "Here" } ).get( 1 )).getString() );
        Emulator.press( Commands.OK );
        assertEquals( "Here", list().getString( 4 ) );
        // Editing changes the same NewsServer object that was added, not a replacement.
        assertEquals( "Here", added.getName() );

        list().setSelectedIndex( 0, true );
        Emulator.press( Commands.REMOVE );
        // Removing entry 0 (Sonera) moves Elisa to the front and leaves four servers.
        assertEquals( "Elisa", list().getString( 0 ) );
        assertEquals( 4, midlet.getServers().size() );
    }

    @Test
    public void groupsAreAddedEditedAndRemovedAndAnEmptyNameIsRefused() throws Exception
    {
        // OPEN acts on the selected first server, Sonera, and the test waits for its group list.
        Emulator.press( Commands.OPEN );
        assertEquals( "sfnet.viestinta.nyyssit", ((List)Emulator.await( "Sonera" )).getString( 0 ) );
        Emulator.press( Commands.ADD );
        fill( new String[] { "local.test" } );
        Emulator.press( Commands.OK );
        // A new group is appended after the one default group, at index 1.
        assertEquals( "local.test", list().getString( 1 ) );

        list().setSelectedIndex( 1, true );
        Emulator.press( Commands.EDIT );
        fill( new String[] { "" } );
        Emulator.press( Commands.OK );
        // An empty name brings up an alert, and the stored group keeps its old name.
        assertEquals( "No name given", ((Alert)Emulator.await( Alert.class )).getString() );
        assertEquals( "local.test", midlet.getServers().getServer( 0 ).getGroup( 1 ).getGroupName() );

        // Dismissing the alert returns to the edit form, which is filled again.
        Emulator.press( Alert.DISMISS_COMMAND );
        fill( new String[] { "local.other" } );
        Emulator.press( Commands.OK );
        assertEquals( "local.other", list().getString( 1 ) );

        list().setSelectedIndex( 0, true );
        Emulator.press( Commands.REMOVE );
        // Removing group 0 leaves only the group just renamed.
        assertEquals( 1, list().size() );
        Emulator.press( Commands.BACK );
        assertEquals( "Sonera", ((List)Emulator.await( "News Servers" )).getString( 0 ) );
    }

    @Test
    public void removalAsksFirstWhenConfirmDeleteIsOn() throws Exception
    {
        Settings.setConfirmDelete( true );
        // With confirmation on, REMOVE first shows an alert. CANCEL keeps all four servers, and OK
        // removes the first one.
        Emulator.press( Commands.REMOVE );
        Emulator.await( Alert.class );
        Emulator.press( Commands.CANCEL );
        assertEquals( 4, list().size() );

        Emulator.press( Commands.REMOVE );
        Emulator.await( Alert.class );
        Emulator.press( Commands.OK );
        assertEquals( "Elisa", list().getString( 0 ) );
    }

    @Test
    public void settingsAreStoredOnOkOnly() throws Exception
    {
        Emulator.press( Commands.SETTINGS );
        // A changed page size followed by CANCEL must leave the stored 25.
        fill( new String[] { "40" } );
        Emulator.press( Commands.CANCEL );
        assertEquals( 25, Settings.getPageSize() );

        Emulator.press( Commands.SETTINGS );
        // The first two fields are page size and cache size.
        final Form form = fill( new String[] { "40", "5000" } );
        ((ChoiceGroup)form.get( 2 )).setSelectedFlags( new boolean[] { false, true, true } );
        Emulator.press( Commands.OK );
        assertEquals( 40, Settings.getPageSize() );
        assertEquals( 5000, Settings.getCacheSize() );
        assertFalse( Settings.isShowHeaders() );
        assertTrue( Settings.isConfirmDelete() );
        assertTrue( Settings.isAutoSave() );
    }

    @Test
    public void aboutNamesTheProgram() throws Exception
    {
        // as MicroEmulator's soft menu does: on the event thread, the list under it is made current, then the command runs
        midlet.getDisplay().callSerially( new Runnable()
        {
            public void run()
            {
                // Runs on the display's event thread, with the list made current just before the
                // command, as in the comment above.
                midlet.getDisplay().setCurrent( midlet.getMainScreen() );
                midlet.getMainScreen().commandAction( Commands.ABOUT, midlet.getMainScreen() );
            }
        } );
        final Alert about = (Alert)Emulator.await( Alert.class );
        assertTrue( about.getString().indexOf( "NNTP client for mobile devices" ) >= 0 );
        // After 200 ms the same alert must still be current, so nothing has replaced it after it
        // appeared.
        Thread.sleep( 200 );
        assertSame( about, midlet.getDisplay().getCurrent() );
    }

    @Test
    public void changesLastAfterExit() throws Exception
    {
        // The changes made here, a removed server, an added group and a page size of 40, must
        // survive EXIT.
        Emulator.press( Commands.REMOVE );
        Emulator.press( Commands.OPEN );
        Emulator.await( "Elisa" );
        Emulator.press( Commands.ADD );
        fill( new String[] { "local.test" } );
        Emulator.press( Commands.OK );
        Emulator.press( Commands.BACK );
        Emulator.press( Commands.SETTINGS );
        fill( new String[] { "40" } );
        Emulator.press( Commands.OK );
        Emulator.press( Commands.EXIT );
        // Resets the page size in memory, so the 40 checked after restart can only come from
        // storage.
        Settings.setPageSize( 25 );

        // start, unlike startFresh, keeps the data saved by EXIT.
        midlet = Emulator.start();
        assertEquals( "Elisa", list().getString( 0 ) );
        assertEquals( "local.test", midlet.getServers().getServer( 0 ).getGroup( 1 ).getGroupName() );
        assertEquals( 40, Settings.getPageSize() );
    }
}
