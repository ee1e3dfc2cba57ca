/*
 * Contract for commands: validate the arguments, then perform the operation.
 */
package commandLine;

public interface FileManagerCommand
{
    boolean validate();
    boolean performCommand();
}
