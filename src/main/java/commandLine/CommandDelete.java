/*
 * Deletes each listed source after validate confirms a delete command with at least one source.
 * Directories are emptied recursively, with files and subdirectories handled in listing order,
 * before the directory itself is removed. Failures are printed and the remaining items are still
 * processed.
 */
package commandLine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommandDelete implements FileManagerCommand
{
    private CommandArguments m_Args;

    public CommandDelete(CommandArguments args)
    {
        m_Args = args;
    }

    @Override
    public boolean validate()
    {
        if(m_Args.getCommandType() != CommandArguments.CommandType.CommandDelete)
            return false;

        ArrayList<String> srcs = m_Args.getSources();
        if(srcs == null || srcs.size() == 0)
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
                    doDeleteDir(srcFile);
                }
                else if(srcFile.isFile())
                {
                    doDeleteFile(srcFile);
                }
                else
                    System.out.println("Unknown type " + srcPath);
            }
            else
            {
                System.out.println("File/directory not found: " + srcPath);
            }
        }

        // True once validation passed, regardless of individual delete results.
        return true;
    }

    private boolean doDeleteFile(File srcFile)
    {
        final String srcPath;
        try
        {
            srcPath = srcFile.getCanonicalPath();
        }
        catch (IOException e)
        {
            System.out.println("Failed to get full file path " + srcFile.getPath());
            return false;
        }

        System.out.println("Deleting file " + srcPath);
        // A failed delete is only printed and the method still returns true; it returns false only
        // when the canonical path cannot be found.
        boolean delRes = srcFile.delete();
        if(!delRes)
        {
            System.out.println("Failed to delete file " + srcPath);
        }

        return true;
    }

    private boolean doDeleteDir(File srcFile)
    {
        // Children must go first because File.delete cannot remove a non-empty directory. If
        // listFiles returns null because the directory cannot be read, only the directory delete
        // is tried.
        File[] children = srcFile.listFiles();
        if(children != null)
        {
            for (File childFile : children)
            {
                if (childFile.isFile())
                {
                    doDeleteFile(childFile);
                }
                else if (childFile.isDirectory())
                {
                    doDeleteDir(childFile);
                }
            }
        }

        // Unlike doDeleteFile, this prints the path as given rather than its canonical form.
        String srcPath = srcFile.getPath();
        System.out.println("Deleting file " + srcPath);
        boolean delRes = srcFile.delete();
        if(!delRes)
        {
            System.out.println("Failed to delete file " + srcPath);
        }

        return true;
    }

}
