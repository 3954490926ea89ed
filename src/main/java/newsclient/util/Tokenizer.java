package newsclient.util;

import java.util.NoSuchElementException;

/**
 * Generic string tokenizer that can be used in place
 * of the tokenizer provided by J2SE and J2ME. Allows for non-whitespace
 * delimiters, in addition to the standard whitespace characters.
 */
public class Tokenizer
{
  /** The string to be parsed */
  private String text = null;

  /** List of token delimeters to use while parsing */
  private String delimiters = null;

  /** Should delimiters be returned as tokens */
  private boolean returnDelims = false;

  /** Length of the text string */
  private int length = -1;

  /** Current parse position in the text string */
  private int position = -1;

  /**
   * Creates a new tokenizer for the given string.
   * 
   * @param text the string to parse
   * @param delimiters the delimiters to use for parsing
   * @param returnDelims specifies whether delimiters should be returned
   *        as tokens (if true) or ignored (if false)
   */
  public Tokenizer(String text, String delimiters, boolean returnDelims)
  {
    // A null text or delimiter string is treated as empty. A null text then yields no tokens, and
    // null delimiters make the whole text one token.
    if (text == null)
      text = "";
    if (delimiters == null)
      delimiters = "";

    this.text = text;
    this.delimiters = delimiters;
    this.returnDelims = returnDelims;
    length = text.length();
    position = 0;
  }

  /**
   * Determines if there are any more tokens available.
   * 
   * @return true if there are tokens remaining, or false if not
   */
  public final boolean hasMoreTokens()
  {
    //
    // Skip delimiters if delimiters should be ignored
    //
    if (!returnDelims)
    {
      // Skipping here moves the parse position, so hasMoreTokens returns false for text made only
      // of delimiters.
      while (position < length && delimiters.indexOf(text.charAt(position)) >= 0)
        position++;
    }

    if (position < length) return true;
    else return false;
  }

  /**
   * Returns the next token.
   * 
   * @return the next token
   * @exception NoSuchElementException if there are no tokens available
   */
  public final String nextToken() throws NoSuchElementException
  {
    //
    // Handle a delimiter at the current position
    //
    if (position < length && delimiters.indexOf(text.charAt(position)) >= 0)
    {
      //
      // Return the delimiter as a token if returnDelims is true
      //
      if (returnDelims) return text.substring(position, ++position);

      //
      // Otherwise, skip over the delimiter
      //
      while (++position < length && delimiters.indexOf(text.charAt(position)) >= 0)
        ;
    }

    //
    // Get the token if it is available
    //
    if (position < length)
    {
      int start = position;
      // Scans up to the next delimiter or the end. For "a,,b" with "," this gives "a", "b"; with
      // returnDelims it gives "a", ",", ",", "b".
      while (++position < length && delimiters.indexOf(text.charAt(position)) < 0)
        ;
      return text.substring(start, position);
    }

    // Reached only when the position is at the end of the text.
    throw new NoSuchElementException();
  }

}
