package newsclient.ui;

import newsclient.common.Article;
import newsclient.util.PairComparer;

public final class ItemComparator implements PairComparer
{
	//*****************************************************************
	// CONCRETE METHODS
	//*****************************************************************

	public final byte compare(final Object obj1, final Object obj2)
	{			
		final Article a1 = (Article) obj1, a2 = (Article) obj2;
	
		long num1, num2;
			
		// An empty article is ranked by its first child's article number.
		num1 = a1.isEmpty() ?
			((Article) a1.getChild()).getArticleNumber() :
			a1.getArticleNumber();
			
		num2 = a2.isEmpty() ?
			((Article) a2.getChild()).getArticleNumber() :
			a2.getArticleNumber();
				
		// Unread articles come before read ones, so the order is the same whichever is a1. Among
		// unread articles higher numbers come first, among read ones lower numbers.
		if (a1.isUnread() != a2.isUnread()) {
			return a1.isUnread() ? (byte) -1 : 1;
		}
		if (a1.isUnread()) {
			return num1 < num2 ? 1 : num1 > num2 ? (byte) -1 : (byte) 0;
		}
		else {
			return num1 < num2 ? (byte) -1 : num1 > num2 ? 1 : (byte) 0;
		}
	}
}
