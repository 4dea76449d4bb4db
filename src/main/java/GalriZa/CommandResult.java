package GalriZa;

/**
 * What a command answers; the answers of the MySQL-protocol commands are sent when they are made.
 */
public interface CommandResult {
}
