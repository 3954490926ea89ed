package newsclient.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Implicit list whose items can carry an image and a font.
 */
public class StyledList extends List
{
	//************************************************************************
	// CLASS CONSTANTS
	//************************************************************************

	private static final String PLATFORM;

	/**
	 * <code>true</code> if the platform reports itself as "j2me";
	 * item fonts are not set then.
	 */
	private static final boolean IS_J2ME;
	
	//************************************************************************
	// CLASS INITIALIZER
	//************************************************************************

	static
	{
		// The property may be absent and then yields null.
		PLATFORM = System.getProperty("microedition.platform");

		// The null check comes first so that a missing property counts as not "j2me".
		IS_J2ME = PLATFORM != null && PLATFORM.equals("j2me");
	}

	//************************************************************************
	// CONSTRUCTORS
	//************************************************************************

	public StyledList(final String title)
	{	
		// In an implicit list, choosing an item fires the list's select command.
		super(title, List.IMPLICIT);
	}

	//************************************************************************
	// CONCRETE METHODS
	//************************************************************************
	
	public final int appendStyled(final String s, final Image img,
		final Font f)
	{
		// The index of the new element is used to apply the font and is returned to the caller.
		final int i = this.append(s, img);

		// On a platform reporting "j2me" the item keeps the platform font and f is ignored.
		if (!IS_J2ME)
			this.setFont(i, f);
		
		return i;
	}
	
	public final void setStyled(final int i, final String s, final Image img,
		final Font f)
	{
		this.set(i, s, img);

		if (!IS_J2ME)
			this.setFont(i, f);
	}
}
