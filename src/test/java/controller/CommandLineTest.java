/*
 * Runs FileManager.runCommand end to end on a temporary tree, with src holding one.txt, two.dat
 * and sub/three.txt and an empty dest beside it. Most tests pass one.txt and the sub folder as
 * sources, so two.dat is a control that must stay where it is, and then check the contents and
 * presence of the files. A return of zero means success and one means the arguments were refused,
 * in which case the usage text goes to standard output and one.txt is still in place.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The command line jobs, as main runs them, on a folder holding files and a sub-folder */
public class CommandLineTest
{
    @Rule
    public TemporaryFolder m_Tmp = new TemporaryFolder();

    private File m_Src;
    private File m_Dest;

    @Before
    public void makeFiles() throws IOException
    {
        m_Src = m_Tmp.newFolder("src");
        m_Dest = m_Tmp.newFolder("dest");
        write(new File(m_Src, "one.txt"), "1");
        write(new File(m_Src, "two.dat"), "2");
        write(new File(m_Src, "sub/three.txt"), "3");
    }

    static void write(File file, String text) throws IOException
    {
        // Creates any missing parent folders, so a path such as sub/three.txt can be written
        // without a separate newFolder call.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    static String read(File file) throws IOException
    {
        return Files.readString(file.toPath());
    }

    private String sources()
    {
        // Two sources joined by a semicolon, one file and one folder, so every command is tried on
        // both kinds.
        return "-src:" + new File(m_Src, "one.txt") + ";" + new File(m_Src, "sub");
    }

    @Test
    public void copyCopiesFilesAndFolders() throws IOException
    {
        assertEquals(0, FileManager.runCommand(new String[] { "copy", sources(), "-dest:" + m_Dest }));
        assertEquals("1", read(new File(m_Dest, "one.txt")));
        assertEquals("3", read(new File(m_Dest, "sub/three.txt")));
        // two.dat was not a source, so it must not reach dest, and the source file must still
        // exist because copy leaves its input.
        assertFalse(new File(m_Dest, "two.dat").exists());
        assertTrue(new File(m_Src, "sub/three.txt").exists());
    }

    @Test
    public void moveMovesFilesAndFolders() throws IOException
    {
        assertEquals(0, FileManager.runCommand(new String[] { "move", sources(), "-dest:" + m_Dest }));
        assertEquals("1", read(new File(m_Dest, "one.txt")));
        assertEquals("3", read(new File(m_Dest, "sub/three.txt")));
        assertFalse(new File(m_Src, "one.txt").exists());
        // After a move the sub folder itself is gone, not only its contents.
        assertFalse(new File(m_Src, "sub").exists());
    }

    @Test
    public void renameRenamesMatchingFilesInFolders() throws IOException
    {
        // Rename takes a folder as source and replaces .txt with .md in the names found in it and
        // its sub-folders; two.dat does not match and keeps its name.
        assertEquals(0, FileManager.runCommand(new String[] { "rename", "-src:" + m_Src, "-s:.txt", "-r:.md" }));
        assertEquals("1", read(new File(m_Src, "one.md")));
        assertEquals("3", read(new File(m_Src, "sub/three.md")));
        assertTrue(new File(m_Src, "two.dat").exists());
        assertFalse(new File(m_Src, "one.txt").exists());
    }

    @Test
    public void deleteDeletesFilesAndFolders()
    {
        assertEquals(0, FileManager.runCommand(new String[] { "delete", sources() }));
        assertFalse(new File(m_Src, "one.txt").exists());
        assertFalse(new File(m_Src, "sub").exists());
        assertTrue(new File(m_Src, "two.dat").exists());
    }

    @Test
    public void badCommandPrintsUsageAndFails()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            // The unknown command and the copy with no dest each print the usage once, which is
            // why the expected text below holds it twice.
            assertEquals(1, FileManager.runCommand(new String[] { "list", sources() }));
            assertEquals(1, FileManager.runCommand(new String[] { "copy", sources() }));
        }
        finally
        {
            // Restored in finally, so that a failing assertion does not leave later tests printing
            // into the buffer.
            System.setOut(out);
        }
        String usage = "copy -src:abc;lmn -dest:xyz\nmove -src:abc;lmn -dest:xyz\n"
                     + "rename -src:abc;lmn -s:xxx -r:zzz\ndelete -src:abc;lmn\n";
        // Line separators are turned into newlines so the comparison holds on every platform.
        assertEquals(usage + usage, printed.toString().replace(System.lineSeparator(), "\n"));
        assertTrue(new File(m_Src, "one.txt").exists());
    }
}
