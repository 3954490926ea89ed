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
			
		// An article with children is ranked by its first child's article number.
		num1 = a1.hasChildren() ?
			((Article) a1.getChild()).getArticleNumber() :
			a1.getArticleNumber();
			
		num2 = a2.hasChildren() ?
			((Article) a2.getChild()).getArticleNumber() :
			a2.getArticleNumber();
				
		// Only a1's read state picks the direction: unread puts higher numbers first, read puts
		// lower numbers first.
		if (a1.isUnread()) {
			return num1 < num2 ? 1 : num1 > num2 ? (byte) -1 : (byte) 0;
		}
		else {
			return num1 < num2 ? (byte) -1 : num1 > num2 ? 1 : (byte) 0;
		}
	}
}
