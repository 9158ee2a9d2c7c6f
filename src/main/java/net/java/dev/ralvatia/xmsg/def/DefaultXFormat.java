package net.java.dev.ralvatia.xmsg.def;

import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * If there is no XFormat specified, use this one instead.  This should only
 * be done if the argument is a String, in which case no formatting (copying)
 * is required.
 */

public class DefaultXFormat implements UnstyledXFormat {

    public void init(Locale locale) {
        // do nothing, stateless
    }

    /**
     * StringBuffer.append(Object) writes a null argument as the text "null".
     */
    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {
        intoBuffer.append(args[argNumber]);
    }

}
