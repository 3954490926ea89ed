/*
 * Holds NNTP command words looked up by index; getCommand accepts indexes 0 to 6 and rejects any
 * other with IllegalArgumentException.
 */
package newsclient.nntp;

public final class NntpCommands
{

    public static final String COMMANDS[] = {
        "BODY", "GROUP", "QUIT", "AUTHINFO USER", "AUTHINFO PASS", "MODE READER", "XOVER"
    };
    public static final int COMMAND_COUNT = COMMANDS.length;

    public static final String getCommand(int command)
    {
        if(command < 0 || command >= COMMAND_COUNT)
            throw new IllegalArgumentException("Command is not valid");
        else
            return COMMANDS[command];
    }
}
