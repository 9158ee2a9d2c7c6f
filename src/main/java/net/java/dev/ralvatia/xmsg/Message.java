package net.java.dev.ralvatia.xmsg;

/** Formats a message with arguments.
 *
 */

public abstract class Message {

    /* packagep */ Message() {}

    /** Format the arguments into a string with pattern.
     *
     * @param args an Object array of arguments to be formatted and
     *             substituted
     * @param intoBuffer the result is appended to this buffer
     */
    public abstract void format(Object[] args, StringBuffer intoBuffer);
}
