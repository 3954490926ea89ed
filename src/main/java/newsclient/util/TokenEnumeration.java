package newsclient.util;

import java.util.Enumeration;

/**
 * Provides an implementation of the Enumeration interface that
 * can be used to enumerate the tokens retrieved from the <CODE>newsclient.util.Tokenizer</CODE>
 * class.
 *
 * @see newsclient.util.Tokenizer
 */
public final class TokenEnumeration extends Tokenizer implements Enumeration
{
  /**
   * Constructor taking the string and delimiters as parameters.
   */
  public TokenEnumeration(String text, String delimiters)
  {
    // Delimiters are never returned here, so every element is a non-empty String.
    super(text, delimiters, false);
  }

  /**
   * Returns true if more elements are present; false otherwise
   * 
   * @return true if more tokens are available
   */
  public final boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  /**
   * Returns the next token.
   * 
   * @return next token
   */
  public final Object nextElement()
  {
    // Throws NoSuchElementException once the tokens run out.
    return nextToken();
  }

}
