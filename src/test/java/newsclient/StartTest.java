package newsclient;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

import newsclient.common.NewsServer;
import newsclient.common.Settings;
import newsclient.ui.Commands;

public class StartTest
{
    @Test
    public void firstStartShowsTheDefaultServers() throws Exception
    {
        final List list = (List)Emulator.startFresh().getDisplay().getCurrent();

        assertEquals( 4, list.size() );
        assertEquals( "Sonera", list.getString( 0 ) );
        assertEquals( "Otax", list.getString( 3 ) );
    }

    @Test
    public void exitSavesServersAndSettingsForTheNextStart() throws Exception
    {
        final NewsClient midlet = Emulator.startFresh();
        midlet.getServers().add( new NewsServer( "Local", "localhost", 119, false, null, null ) );
        Settings.setPageSize( 7 );

        Emulator.press( Commands.EXIT );
        Settings.setPageSize( 25 );

        final List list = (List)Emulator.start().getDisplay().getCurrent();
        assertEquals( 5, list.size() );
        assertEquals( "Local", list.getString( 4 ) );
        assertEquals( 7, Settings.getPageSize() );
    }
}
