/*
 * Builds, once, the proportional fonts the screens use. The DEFAULT fonts alias the small ones, so
 * changing those assignments changes text size wherever DEFAULT fonts are used.
 */
package newsclient.ui;

import javax.microedition.lcdui.Font;

public final class Fonts
{
	public static final Font
		SMALL_PLAIN,
		SMALL_BOLD,
		SMALL_ITALIC,
		DEFAULT_PLAIN,
		DEFAULT_BOLD,
		DEFAULT_ITALIC;

	static
	{
		// The result is discarded, as with the medium-size requests below.
		Font.getFont(Font.FONT_STATIC_TEXT);

		SMALL_PLAIN = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

		SMALL_BOLD  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

		SMALL_ITALIC   = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
			Font.SIZE_SMALL);

		// medium fonts are requested but not kept
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);

		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
			Font.SIZE_MEDIUM);

		// DEFAULT takes the small size, not the medium fonts requested above.
		DEFAULT_PLAIN  = SMALL_PLAIN;

		DEFAULT_BOLD = SMALL_BOLD;

		DEFAULT_ITALIC   = SMALL_ITALIC;
	}
}
