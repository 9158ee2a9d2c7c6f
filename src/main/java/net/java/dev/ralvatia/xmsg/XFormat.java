package net.java.dev.ralvatia.xmsg;

/**
 * Formats an object into a buffer.  This is much like java.text.Format,
 * but simplified.  XFormat implementations find their arguments in the
 * <code>Object[]</code> array provided to the <code>format</code> method
 * and format text into the provided <code>StringBuffer</code>.
 *
 * @see DynamicMessage
 * @see java.text.Format
 */
public interface XFormat
{
    /**
     * Format an object into a buffer.
     *
     * @param argNumber index of the argument in <code>args</code>
     * @param args the message arguments
     * @param intoBuffer the buffer to append the formatted text to
     */
    public void format(int argNumber, Object[] args, StringBuffer intoBuffer);
}
