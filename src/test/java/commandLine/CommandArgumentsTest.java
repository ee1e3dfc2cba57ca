/*
 * Checks how CommandArguments parses a command word followed by options made of a prefix, a name,
 * a colon and data, and that each command's validate refuses argument sets that lack a required
 * option.
 */
package commandLine;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CommandArgumentsTest
{
    @Test
    public void readsSourcesAndDestination()
    {
        // A slash works as the option prefix as well as a dash, and the src data splits on
        // semicolons into the list a, b.
        CommandArguments args = new CommandArguments(new String[] { "copy", "-src:a;b", "/dest:d" });
        assertEquals(CommandArguments.CommandType.CommandCopy, args.getCommandType());
        assertEquals(Arrays.asList("a", "b"), args.getSources());
        assertEquals("d", args.getDestination());
    }

    @Test
    public void rejectsBadOptions()
    {
        // Any one malformed option or an unknown command word makes the whole argument set
        // CommandUnknown.
        String[][] bad = {
            { "copy", "src:a", "-dest:d" },      // no leading dash
            { "copy", "-src:a", "-dest:" },      // empty option data
            { "copy", "-src", "-dest:d" },       // no colon
            { "list", "-src:a" }                 // unknown command
        };
        for (String[] args : bad)
            assertEquals(CommandArguments.CommandType.CommandUnknown, new CommandArguments(args).getCommandType());
    }

    @Test
    public void validateNeedsEveryOption()
    {
        // Copy without dest fails; with the second argument true even src plus dest fails; rename
        // lacking -r and delete lacking -src fail too.
        assertEquals(false, new CommandCopyMove(new CommandArguments(new String[] { "copy", "-src:a" }), false).validate());
        assertEquals(false, new CommandCopyMove(new CommandArguments(new String[] { "copy", "-src:a", "-dest:d" }), true).validate());
        assertEquals(false, new CommandRename(new CommandArguments(new String[] { "rename", "-src:a", "-s:x" })).validate());
        assertEquals(false, new CommandDelete(new CommandArguments(new String[] { "delete" })).validate());
    }
}
