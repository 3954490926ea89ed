package newsclient.ui;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import newsclient.common.Settings;

/**
 * The form of the settings.
 */
final class SettingsForm extends Form
{
    private final TextField pageSize;
    private final TextField cacheSize;
    private final ChoiceGroup options;

    /**
     * Creates the form, filled from the settings.
     *
     * @param listener the list that takes OK and CANCEL.
     */
    SettingsForm( final CommandListener listener )
    {
        super( "Settings" );

        pageSize = new TextField( "Page size", String.valueOf( Settings.getPageSize() ), 6, TextField.NUMERIC );
        cacheSize = new TextField( "Cache size", String.valueOf( Settings.getCacheSize() ), 9, TextField.NUMERIC );
        options = new ChoiceGroup( null, ChoiceGroup.MULTIPLE, new String[] { "Show headers", "Confirm delete", "Auto save" }, null );
        options.setSelectedFlags( new boolean[] { Settings.isShowHeaders(), Settings.isConfirmDelete(), Settings.isAutoSave() } );

        append( pageSize );
        append( cacheSize );
        append( options );

        addCommand( Commands.OK );
        addCommand( Commands.CANCEL );
        setCommandListener( listener );
    }

    /**
     * Stores the fields in the settings.
     */
    final void store()
    {
        // both parsed first, so that a bad number changes nothing
        final int page = Integer.parseInt( pageSize.getString() );
        final int cache = Integer.parseInt( cacheSize.getString() );

        Settings.setPageSize( page );
        Settings.setCacheSize( cache );
        Settings.setShowHeaders( options.isSelected( 0 ) );
        Settings.setConfirmDelete( options.isSelected( 1 ) );
        Settings.setAutoSave( options.isSelected( 2 ) );
    }
}
