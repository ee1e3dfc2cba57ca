/*
 * Carries out copy or move, chosen by a flag that must agree with the parsed command type.
 * performCommand validates, then sends each source to copyOrMoveFile or copyOrMoveDir.
 * copyOrMoveDir recurses through a tree, recreating each directory under the destination and
 * copying its files. A move is a copy followed by deleting the source, done bottom-up so each
 * directory is emptied before its own delete. Problems are printed and skipped, so one bad source
 * does not stop the rest.
 */
package commandLine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class CommandCopyMove implements FileManagerCommand
{
    private CommandArguments m_Args;
    private boolean          m_MoveFile;

    public CommandCopyMove(CommandArguments args, boolean moveFile)
    {
        m_Args = args;
        m_MoveFile = moveFile;
    }

    /**
     * Fails when the flag and the parsed type disagree, or when no destination or no source was
     * given.
     */
    @Override
    public boolean validate()
    {
        if(m_MoveFile)
        {
            if(m_Args.getCommandType() != CommandArguments.CommandType.CommandMove)
                return false;
        }
        else
        {
            if (m_Args.getCommandType() != CommandArguments.CommandType.CommandCopy)
                return false;
        }

        String destination = m_Args.getDestination();
        if(destination == null || destination.isEmpty())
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

        String dest = m_Args.getDestination();
        ArrayList<String> srcs = m_Args.getSources();
        for(String srcPath : srcs)
        {
            File srcFile = new File(srcPath);
            if(srcFile.exists())
            {
                if(srcFile.isDirectory())
                {
                    copyOrMoveDir(srcFile, dest);
                }
                else if(srcFile.isFile())
                {
                    // A file keeps its name inside the destination: source docs/a.txt with
                    // -dest:out becomes out/a.txt.
                    copyOrMoveFile(srcFile, new File(dest, srcFile.getName()).getPath());
                }
                else
                    System.out.println("Unknown type " + srcPath);
            }
            else
            {
                System.out.println("File/directory not found: " + srcPath);
            }
        }

        // True whenever validation passed, even if some items failed; failures show only in the
        // printed output.
        return true;
    }

    private boolean copyOrMoveFile(File srcFile, String dest)
    {
        final String srcPath;
        try {
            srcPath = srcFile.getCanonicalPath();
        } catch (IOException e) {
            System.out.println("Failed to get full file path "+srcFile.getPath());
            return false;
        }

        if(m_MoveFile)
            System.out.println("Moving file "+srcPath+" to "+dest);
        else
            System.out.println("Copying file "+srcPath+" to "+dest);

        try {
            // REPLACE_EXISTING overwrites a target of the same name, and COPY_ATTRIBUTES carries
            // over attributes such as the last-modified time.
            Files.copy(Paths.get(srcPath), Paths.get(dest),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        }
        catch (IOException e)
        {
            System.out.println("Failed to copy file from "+srcPath+" to "+dest);
            return false;
        }

        // And delete the original file if moving
        if(m_MoveFile)
        {
            // Runs only after a successful copy, so a failed copy never removes the source.
            boolean delRes = srcFile.delete();
            if(!delRes)
                System.out.println("Failed to delete file " + srcFile.getPath());
        }

        return true;
    }

    private boolean copyOrMoveDir(File srcFile, String dest)
    {
        final String srcPath;
        try {
            srcPath = srcFile.getCanonicalPath();
        } catch (IOException e) {
            System.out.println("Failed to get full file path "+srcFile.getPath());
            return false;
        }

        if(m_MoveFile)
            System.out.println("Moving directory "+srcPath+" to "+dest);
        else
            System.out.println("Copying directory "+srcPath+" to "+dest);

        final String srcName = srcFile.getName();
        // A source with an empty name, such as a filesystem root, is refused.
        if(srcPath.isEmpty() || srcName.isEmpty())
            return false;

        // The directory itself is nested under the destination: photos with -dest:backup gives
        // backup/photos.
        Path destPath = Paths.get(dest, srcName).toAbsolutePath();

        File destFile = destPath.toFile();
        // An existing directory at that path is merged into, while an existing file of that name
        // aborts this directory.
        if(destFile.exists())
        {
            if(destFile.isFile())
            {
                System.out.println("File already exists " + destPath);
                return false;
            }
        }
        else
        {
            try {
                // For a directory, Files.copy creates only an empty directory; the loop below
                // copies the contents.
                Files.copy(Paths.get(srcPath), destPath,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
            }
            catch (IOException e)
            {
                System.out.println("Failed to copy directory from " + srcPath + " to " + dest);
                return false;
            }
        }

        File[] children = srcFile.listFiles();
        if(children != null)
        {
            for(File childFile : children)
            {
                if(childFile.isDirectory())
                {
                    copyOrMoveDir(childFile, destPath.toString());
                }
                else
                {
                    Path destFilePath = Paths.get(destPath.toString(), childFile.getName());
                    copyOrMoveFile(childFile, destFilePath.toString());
                }
            }
        }

        // And delete the original file if moving
        if(m_MoveFile)
        {
            // Succeeds only if every child was moved out, since File.delete refuses a non-empty
            // directory.
            boolean delRes = srcFile.delete();
            if(!delRes)
                System.out.println("Failed to delete directory " + srcFile.getPath());
        }

        return true;
    }

}
