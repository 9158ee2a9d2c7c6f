package net.java.dev.ralvatia.xmsg;

/** Formats a message with XFormat objects.
 *
 */

class DynamicMessage extends Message {

    private DefaultXFormatFactory defaultXFormatFactory;

    /** XFormats */
    private XFormat[] formats;

    /** argNumbers */
    private int[] argNumbers;

    /** Instantiate a DynamicMessage. */
    DynamicMessage(XFormat[] formats, int[] argNumbers, DefaultXFormatFactory defaultXFormatFactory) {
        this.formats = formats;
        this.argNumbers = argNumbers;
        this.defaultXFormatFactory = defaultXFormatFactory;
    }

    /** Format the arguments into a string with pattern.
     *
     * @param args an Object array of arguments to be formatted and
     *             substituted
     * @param intoBuffer the result is appended to this buffer
     */
    public void format(Object[] args, StringBuffer intoBuffer) {
        // formats and argNumbers are parallel arrays of the same length.
        for (int i = 0 ; i < formats.length ; i++) {
            int argNumber = argNumbers[i];
            // With -1, formats[i] is called with no argument index and must not be null.
            if (argNumber == -1) {
                formats[i].format(-1, args, intoBuffer);
            } else if (args == null || argNumber >= args.length) {
                // A missing argument is echoed as its placeholder. For example, argNumber 2 with
                // two args appends "{2}".
                intoBuffer.append('{').append(argNumber).append('}');
            } else if (args[argNumber] == null) {
                // A null argument prints "null" without calling any format, explicit or default.
                intoBuffer.append("null");
            } else {
                // without an explicit format, use the default for the argument's class
                if (formats[i] == null) {
                    // The default format is chosen by the argument's runtime class, not by a
                    // declared type.
                    defaultXFormatFactory.findDefaultXFormat(args[argNumber].getClass()).format(argNumber, args, intoBuffer);
                } else {
                    formats[i].format(argNumber, args, intoBuffer);
                }
            }
        }
    }
}
