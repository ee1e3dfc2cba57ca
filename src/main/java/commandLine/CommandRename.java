/*
 * Renames files whose names contain a search text, replacing every case-insensitive match with a
 * replacement text taken from the -s and -r options. validate reads both options into fields, so
 * it must run before any renaming, as performCommand ensures. A source file is renamed directly. A
 * source directory is walked recursively and only the files inside it are renamed, while directory
 * names stay the same.
 */
package commandLine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandRename implements FileManagerCommand
{
    private CommandArguments    m_Args;
    private String              m_Search        = null;
    private String              m_ReplaceWith   = null;

    public CommandRename(CommandArguments args)
    {
        m_Args = args;
    }

    @Override
    public boolean validate()
    {
        if(m_Args.getCommandType() != CommandArguments.CommandType.CommandRename)
            return false;

        ArrayList<String> srcs = m_Args.getSources();
        if(srcs == null || srcs.size() == 0)
            return false;

        // Both values are cached in fields that doRenameFile reads; a missing or empty value fails
        // validation.
        m_Search = m_Args.getOption("s");
        m_ReplaceWith = m_Args.getOption("r");
        if(m_Search == null || m_Search.isEmpty())
            return false;

        if(m_ReplaceWith == null || m_ReplaceWith.isEmpty())
            return false;

        return true;
    }

    @Override
    public boolean performCommand()
    {
        if(!validate())
            return false;

        ArrayList<String> srcs = m_Args.getSources();
        for(String srcPath : srcs)
        {
            File srcFile = new File(srcPath);
            if(srcFile.exists())
            {
                if(srcFile.isDirectory())
                {
                    doRenameFolder(srcFile);
                }
                else if(srcFile.isFile())
                {
                    doRenameFile(srcFile);
                }
                else
                    System.out.println("Unknown type " + srcPath);
            }
            else
            {
                System.out.println("File/directory not found: " + srcPath);
            }
        }

        return true;
    }

    private boolean doRenameFile(File srcFile)
    {
        final String srcPath;
        try {
            srcPath = srcFile.getCanonicalPath();
        } catch (IOException e) {
            System.out.println("Failed to get full file path "+srcFile.getPath());
            return false;
        }

        File parentSrcFile = srcFile.getParentFile();
        if(parentSrcFile == null)
            return false;

        String fileName = srcFile.getName();
        // A case-insensitive check that skips files without a match before any renaming.
        if(fileName.toLowerCase().indexOf(m_Search.toLowerCase()) < 0)
            return false;

        // Quoting makes the search text match literally, and (?iu) makes matching ignore case for
        // Unicode letters too. With search ab and replacement X, AbcAB.txt becomes XcX.txt.
        fileName = fileName.replaceAll("(?iu)" + Pattern.quote(m_Search), Matcher.quoteReplacement(m_ReplaceWith));

        // The new name stays in the same parent directory, so the file never moves elsewhere.
        File targetFile = new File(parentSrcFile.getPath(), fileName);

        System.out.println("Renaming file "+srcPath);

        // A directory that already holds the new name blocks the rename.
        if(targetFile.isDirectory())
        {
            System.out.println("Failed to rename file, target file is a directory");
            return false;
        }

        // An existing file is kept, unless it is the source itself (only the letter case changes)
        try
        {
            if(targetFile.exists() && !Files.isSameFile(srcFile.toPath(), targetFile.toPath()))
            {
                System.out.println("Failed to rename file, target file exists");
                return false;
            }
        }
        catch (IOException e)
        {
            System.out.println("Failed to rename file " + srcPath);
            return false;
        }

        // A failed renameTo is printed, but the method still returns true.
        boolean renRes = srcFile.renameTo(targetFile);
        if(!renRes)
        {
            System.out.println("Failed to rename file " + srcPath);
        }

        return true;
    }

    private boolean doRenameFolder(File srcFile)
    {
        // An unreadable directory, for which listFiles gives null, is skipped without a message.
        File[] children = srcFile.listFiles();
        if(children != null)
        {
            for (File childFile : children)
            {
                if (childFile.isFile())
                {
                    doRenameFile(childFile);
                }
                else if (childFile.isDirectory())
                {
                    // Recursion reaches files at any depth.
                    doRenameFolder(childFile);
                }
            }
        }
        else
            return true;

        return true;
    }

}
