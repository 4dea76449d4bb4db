/*
 * Declares two ways to append text to a StringBuilder, one of which takes an extra string.
 */
package GalriZa;

public interface TextAppender
{
    public void append(StringBuilder sb);
    public void append(StringBuilder sb, String s);
}
