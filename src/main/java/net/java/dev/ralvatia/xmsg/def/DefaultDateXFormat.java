package net.java.dev.ralvatia.xmsg.def;

import java.text.DateFormat;
import java.text.Format;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * XFormat implementation to handle date arguments, using the DateFormat.SHORT
 * format for both date and time values.
 */

public class DefaultDateXFormat implements UnstyledXFormat {

    private Locale locale;

    public void init(Locale locale) {
        this.locale = locale;
    }

    /**
     * A new short date-time format is built on every call, so no instance is shared between calls.
     */
    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {
        Format f = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,locale);
        intoBuffer.append(f.format(args[argNumber]));
    }

}
