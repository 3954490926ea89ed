/*
 * Defines one static Command per action for the screens to share. The type (EXIT, BACK, OK,
 * CANCEL, ITEM, SCREEN) tells the device where to place each command. Priority orders commands of
 * the same type, lower values first.
 */
package newsclient.ui;

import javax.microedition.lcdui.Command;

/**
 * Shared command instances for the application's screens.
 */
public final class Commands
{
	/**
	 * STOP uses the CANCEL type, so a device places it as it would Cancel. Among the ITEM
	 * commands, Open at priority 1 ranks above the rest at 2. SETTINGS and ABOUT at 3 sort after
	 * the fetch and article commands.
	 */
	public static final Command EXIT = new Command("Exit", Command.EXIT, 1),
		BACK = new Command("Back", Command.BACK, 1),
		OK = new Command("OK", Command.OK, 1),
		CANCEL = new Command("Cancel", Command.CANCEL, 1),
		STOP = new Command("Stop", Command.CANCEL, 1),
			
		OPEN = new Command("Open",  Command.ITEM, 1),
		EDIT = new Command("Edit", Command.ITEM, 2),
		REMOVE = new Command("Remove", Command.ITEM, 2),
		ADD = new Command("Add", Command.ITEM, 2),

		SETTINGS = new Command("Settings", Command.SCREEN, 3),
		ABOUT = new Command("About", Command.SCREEN, 3),

		GET_LIST = new Command("Get List", Command.SCREEN, 2),
		GET_NEW = new Command("Get New", Command.SCREEN, 2),
		GET_MORE = new Command("Get More", Command.SCREEN, 2),

		OPEN_THREAD = new Command("Open Thread", Command.ITEM, 2),
		CLOSE_THREAD = new Command("Close Thread", Command.ITEM, 2),

		NEXT_ARTICLE = new Command("Next Article", Command.SCREEN, 2),
		HIDE_QUOTES = new Command("Hide Quotes", Command.SCREEN, 2),
		SHOW_QUOTES = new Command("Show Quotes", Command.SCREEN, 2),
		SHOW_HEADERS = new Command("Show Headers", Command.SCREEN, 2);	
}
