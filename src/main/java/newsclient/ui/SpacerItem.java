/*
 * A CustomItem with no label that reports zero minimum content size, returns -1 for both preferred
 * content sizes and paints nothing. These methods are final, so a subclass cannot change the
 * sizing or drawing.
 */
package newsclient.ui;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * A blank custom item with no minimum size that paints nothing.
 * 
 * @see javax.microedition.lcdui.CustomItem
 */
public abstract class SpacerItem extends CustomItem
{
	//*********************************************************************
	// CONSTRUCTORS
	//*********************************************************************
	
	protected SpacerItem() {
		super(null);}

	protected final int getMinContentWidth() {
		return 0;}

	protected final int getMinContentHeight() {
		return 0;}

	protected final int getPrefContentWidth(final int width) {
		return -1;}

	protected final int getPrefContentHeight(final int height) {
		return -1;}

	protected final void paint(final Graphics g, final int width,
		final int height) {}
}
