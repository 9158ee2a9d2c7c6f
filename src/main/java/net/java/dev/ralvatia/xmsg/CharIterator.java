package net.java.dev.ralvatia.xmsg;

/**
 * A cursor over the characters of a String, used by the pattern parser and
 * by XFormats that parse their own format styles.  Past the last character
 * the iterator returns <code>'\uffff'</code>, and it never moves beyond that
 * end position.
 */
public class CharIterator
{
    /** Returned by <code>current</code> and <code>next</code> at the end of the text. */
    public static final char DONE = '\uffff';

    private final String text;
    private int index;

    /**
     * Creates an iterator positioned on the first character of the text.
     */
    public CharIterator(String text) {
        this.text = text;
        this.index = 0;
    }

    /**
     * Returns the character at the current position, or <code>'\uffff'</code>
     * at the end of the text.
     */
    public char current() {
        return (index < text.length() ? text.charAt(index) : DONE);
    }

    /**
     * Moves one character forward and returns the character now current.
     * At the end of the text the position stays and <code>'\uffff'</code> is
     * returned.
     */
    public char next() {
        if (index < text.length())
            ++index;
        return current();
    }

    /**
     * Returns the current position, which equals the text length at the end.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the text from <code>beginIndex</code> up to, but not including,
     * <code>endIndex</code>.
     */
    public String substring(int beginIndex, int endIndex) {
        return text.substring(beginIndex, endIndex);
    }
}
