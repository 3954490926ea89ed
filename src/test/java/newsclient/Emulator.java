package newsclient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import newsclient.common.NewsServer;
import newsclient.ui.Commands;
import newsclient.ui.MainScreen;

/**
 * Starts the MIDlet in MicroEmulator without a screen, and presses its keys.
 */
public final class Emulator
{
    /** The midlet started last. */
    public static NewsClient midlet;

    /** Starts the MIDlet with no saved servers, and waits for the server list. */
    public static NewsClient startFresh() throws Exception
    {
        stop();
        delete( new File( System.getProperty( "user.home" ), ".microemulator" ) );
        return start();
    }

    /** Starts the MIDlet with what the last run saved, and waits for the server list. */
    public static NewsClient start() throws Exception
    {
        stop();
        Headless.main( new String[] { "--rms", "file", "--appclassloader", "system", "newsclient.MobileNews" } );
        midlet = (NewsClient)MIDletBridge.getCurrentMIDlet();
        await( MainScreen.class );
        return midlet;
    }

    /** Waits until the display shows a screen of the type, and returns it. */
    public static Displayable await( final Class type ) throws InterruptedException
    {
        for( int i = 0; i < 400; i++ ) {
            final Displayable current = midlet.getDisplay().getCurrent();
            if( type.isInstance( current ) ) {
                return( current );
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( "not shown: " + type + ", but " + midlet.getDisplay().getCurrent() );
    }

    /** Adds the server, opens its first group, and returns the screen that follows the group list. */
    public static Displayable open( final NewsServer server ) throws Exception
    {
        midlet.getServers().add( server );
        midlet.getMainScreen().setServers( midlet.getServers() );
        ((List)await( "News Servers" )).setSelectedIndex( midlet.getServers().size() - 1, true );
        press( Commands.OPEN );
        final Displayable groups = await( server.getName() );
        press( Commands.OPEN );
        // an error may put its alert over the article list before the list is seen
        for( int i = 0; i < 400 && midlet.getDisplay().getCurrent() == groups; i++ ) {
            Thread.sleep( 50 );
        }
        return( midlet.getDisplay().getCurrent() );
    }

    /** Waits until the display shows a screen of the title, and returns it. */
    public static Displayable await( final String title ) throws InterruptedException
    {
        for( int i = 0; i < 400; i++ ) {
            final Displayable current = midlet.getDisplay().getCurrent();
            if( current != null && title.equals( current.getTitle() ) ) {
                return( current );
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( "not shown: " + title + ", but " + midlet.getDisplay().getCurrent() );
    }

    /** Presses the command on the screen shown, once one offers it. */
    public static void press( final Command command ) throws Exception
    {
        final Method commands = Displayable.class.getDeclaredMethod( "getCommands" );
        final Method listener = Displayable.class.getDeclaredMethod( "getCommandListener" );
        commands.setAccessible( true );
        listener.setAccessible( true );
        for( int i = 0; i < 400; i++ ) {
            final Displayable current = midlet.getDisplay().getCurrent();
            if( current != null && ((Vector)commands.invoke( current )).contains( command ) ) {
                ((CommandListener)listener.invoke( current )).commandAction( command, current );
                return;
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( midlet.getDisplay().getCurrent() + " does not offer " + command.getLabel() );
    }

    /** Ends the midlet started last, unless it has ended. */
    private static void stop()
    {
        if( midlet != null && MIDletBridge.getCurrentMIDlet() == midlet ) {
            midlet.quit();
        }
    }

    private static void delete( final File file )
    {
        final File[] files = file.listFiles();
        for( int i = 0; files != null && i < files.length; i++ ) {
            delete( files[i] );
        }
        file.delete();
    }
}
