/*
 * Parses a command line whose first word names the operation (copy, move, rename or delete) and
 * whose later words are options of the form -name:value or /name:value. The constructor walks the
 * arguments once. Option values go into a map, -src values are split on semicolons into the source
 * list, and -dest sets the destination. Any bad argument leaves the type as CommandUnknown, which
 * each command class rejects in validate.
 */
package commandLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

//copy -src:abc;lmn -dest:xyz
//move -src:abc;lmn -dest:xyz
//rename -src:abc;lmn -s:xxx -r:zzz
//delete -src:abc;lmn
public class CommandArguments {
    /**
     * CommandUnknown covers both an unrecognised first word and any later parse failure.
     */
    public static enum CommandType {
        CommandUnknown,
        CommandCopy,
        CommandMove,
        CommandRename,
        CommandDelete
    }

    /**
     * Sources accumulate across every -src option in order, and duplicates are kept.
     */
    private ArrayList<String> m_Sources = null;
    private String m_Destination = null;
    private HashMap<String, String> m_Options;
    private CommandType m_CmdType = CommandType.CommandUnknown;

    /**
     * With no arguments the type stays CommandUnknown. Parsing stops at the first failure, so
     * later arguments are never read.
     */
    public CommandArguments(String[] args)
    {
        m_Options = new HashMap<String, String>();
        m_Sources = new ArrayList<String>();

        int idx = 0;
        for(String arg : args)
        {
            if(idx == 0)
            {
                m_CmdType = parseCommandType(arg);
                if(m_CmdType == CommandType.CommandUnknown)
                    return;
            }
            else
            {
                if(!parseCommand(arg))
                {
                    // Options stored before the failing argument remain; only the type is reset.
                    m_CmdType = CommandType.CommandUnknown;
                    return;
                }
            }

            idx ++;
        }
    }

    public ArrayList<String> getSources()
    {
        return m_Sources;
    }

    public String getDestination()
    {
        return m_Destination;
    }

    public CommandType getCommandType()
    {
        return m_CmdType;
    }

    private CommandType parseCommandType(String arg)
    {
        if(arg == null || arg.isEmpty())
            return CommandType.CommandUnknown;

        switch (arg)
        {
            case "copy":
                return CommandType.CommandCopy;

            case "move":
                return CommandType.CommandMove;

            case "rename":
                return CommandType.CommandRename;

            case "delete":
                return CommandType.CommandDelete;
        }

        return CommandType.CommandUnknown;
    }

    private boolean parseCommand(String arg)
    {
        if(arg == null || arg.isEmpty())
            return false;

        if(arg.startsWith("-") || arg.startsWith("/"))
        {
            // The first colon splits name from value, so -dest:C:\out gives name dest and value
            // C:\out. An argument with no colon is rejected.
            int idx = arg.indexOf(':');
            if(idx >= 0)
            {
                String option = arg.substring(1, idx);
                String optionData = arg.substring(idx+1);

                return parseCommandOption(option, optionData);
            }
        }

        return false;
    }

    private boolean parseCommandOption(String option, String optionData)
    {
        if(option == null || optionData == null || option.isEmpty() || optionData.isEmpty())
            return false;

        // Every option is recorded, including src and dest, and a repeated name keeps only its
        // last value.
        m_Options.put(option, optionData);

        switch (option)
        {
            case "src":
                return parseSources(optionData);

            case "dest":
                m_Destination = optionData;
                break;
        }

        return true;
    }

    private boolean parseSources(String srcData)
    {
        if(srcData == null || srcData.isEmpty())
            return false;

        // StringTokenizer skips empty pieces, so a;;b yields a and b. A value made only of
        // semicolons adds nothing yet still succeeds.
        StringTokenizer tokenizer = new StringTokenizer(srcData, ";");
        while (tokenizer.hasMoreTokens())
        {
            m_Sources.add(tokenizer.nextToken());
        }

        return true;
    }

    public String getOption(String key)
    {
        if(!m_Options.containsKey(key))
            return null;

        return m_Options.get(key);
    }
}
