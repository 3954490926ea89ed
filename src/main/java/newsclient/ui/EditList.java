package newsclient.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import newsclient.NewsClient;
import newsclient.common.Settings;

/**
 * A list whose items are added, edited, removed and opened; the forms it opens and the removal
 * dialog report their OK and CANCEL back to it.
 */
abstract class EditList extends StyledList implements CommandListener
{
    /** The midlet whose display shows the screens. */
    protected final NewsClient midlet;

    /**
     * Creates the list with the item commands; OPEN is the one that choosing an item fires.
     *
     * @param title the title.
     * @param midlet the midlet.
     */
    protected EditList( final String title, final NewsClient midlet )
    {
        super( title );

        this.midlet = midlet;

        addCommand( Commands.OPEN );
        setSelectCommand( Commands.OPEN );
        addCommand( Commands.ADD );
        addCommand( Commands.EDIT );
        addCommand( Commands.REMOVE );
        setCommandListener( this );
    }

    /**
     * Shows a message over the screens, then the next screen.
     *
     * @param midlet the midlet.
     * @param title the title of the message.
     * @param text the message.
     * @param next the screen shown after the message.
     */
    static final void alert( final NewsClient midlet, final String title, final String text, final Displayable next )
    {
        // on the display's queue, after the screens queued before it, such as the one under a soft menu, that would cover it
        midlet.getDisplay().callSerially( new Runnable()
        {
            public void run()
            {
                midlet.getDisplay().setCurrent( new Alert( title, text, null, title.equals( "Error" ) ? AlertType.ERROR : AlertType.INFO ), next );
            }
        } );
    }

    /**
     * @see javax.microedition.lcdui.CommandListener#commandAction(Command, Displayable)
     */
    public final void commandAction( final Command command, final Displayable displayable )
    {
        final int selected = getSelectedIndex();

        // an item command needs an item; ADD is one too, but it makes the item
        if( selected < 0 && command != Commands.ADD && command.getCommandType() == Command.ITEM ) {
            return;
        }

        if( command == Commands.REMOVE && Settings.isConfirmDelete() ) {
            final Alert confirm = new Alert( "Remove", "Remove "+getString( selected )+"?", null, AlertType.CONFIRMATION );

            confirm.setTimeout( Alert.FOREVER );
            confirm.addCommand( Commands.OK );
            confirm.addCommand( Commands.CANCEL );
            confirm.setCommandListener( this );
            midlet.getDisplay().setCurrent( confirm );
        }
        else if( command == Commands.REMOVE || (command == Commands.OK && displayable instanceof Alert) ) {
            // the dialog stands over this list, so the selected item is still the one asked about
            remove( selected );
            show();
        }
        else if( command == Commands.OK ) {
            try {
                store( displayable );
                show();
            }
            catch( IllegalArgumentException ex ) {
                // nothing was stored: the form stays for another try
                alert( midlet, "Error", ex.getMessage(), displayable );
            }
        }
        else if( command == Commands.CANCEL ) {
            show();
        }
        else {
            command( command, selected );
        }
    }

    /**
     * Fills the list and shows it.
     */
    abstract void show();

    /**
     * Removes an item.
     *
     * @param index the index of the item.
     */
    abstract void remove( final int index );

    /**
     * Stores what a form of this list holds.
     *
     * @param form the form.
     */
    abstract void store( final Displayable form );

    /**
     * Carries out the commands of the list itself.
     *
     * @param command the command.
     * @param selected the index of the selected item, or -1.
     */
    abstract void command( final Command command, final int selected );
}
