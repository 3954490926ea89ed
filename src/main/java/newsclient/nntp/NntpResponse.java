/*
 * Parses one NNTP reply line into a three-digit code and the text after it, and lets callers test
 * the code.
 */
package newsclient.nntp;

public final class NntpResponse
{

    private short code;
    private String text;

    public NntpResponse(String input) throws NntpException
    {
        code = -1;
        text = null;
        // A line under three characters, or one whose first three characters are not a number from
        // 100 to 599, throws NntpException type 5.
        if(input.length() >= 3)
        {
            parseCode(input.substring(0, 3));
            parseText(input.substring(3));
            return;
        } else
        {
            throw new NntpException(input, (byte)5);
        }
    }

    public final String getText()
    {
        return text;
    }

    public final String toString()
    {
        return code + " " + text;
    }

    public final boolean hasCode(int compareCode)
    {
        return code == compareCode;
    }

    private final void parseCode(String input) throws NntpException
    {
        short newcode;
        try
        {
            newcode = Short.parseShort(input);
        }
        catch(NumberFormatException numberformatexception)
        {
            throw new NntpException(input, (byte)5);
        }
        if(newcode < 100 || newcode > 599)
            throw new NntpException(Integer.toString(newcode), (byte)5);
        else
            code = newcode;
    }

    /**
     * Drops one leading space, so the line "211 5 1 5 misc" gives code 211 and text "5 1 5 misc".
     */
    private final void parseText(String input)
    {
        if(input == null)
            input = "";
        else
        if(input.startsWith(" "))
            input = input.substring(1);
        text = input;
    }
}
