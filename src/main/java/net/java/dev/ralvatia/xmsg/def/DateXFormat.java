/*
 * Formats a date argument with a java.text date format chosen once at initialisation. init(Locale)
 * gives the medium date style. init with a style string maps short, medium, long and full to the
 * DateFormat styles and treats any other string as a SimpleDateFormat pattern. format renders
 * args[argNumber] with a clone of that format.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * XFormat implementation to handle date arguments.
 */

public class DateXFormat implements StyledXFormat, UnstyledXFormat {

    private Format format;

    public void init(Locale locale) {
        format = DateFormat.getDateInstance(DateFormat.MEDIUM,locale);
    }

    //todo improve error handling

    public void init(String formatStyle, MessageParser mp) throws ParseException {
        if ("short".equals(formatStyle)) {
            format = DateFormat.getDateInstance(DateFormat.SHORT,mp.getLocale());
        } else if ("medium".equals(formatStyle)) {
            format = DateFormat.getDateInstance(DateFormat.MEDIUM,mp.getLocale());
        } else if ("long".equals(formatStyle)) {
            format = DateFormat.getDateInstance(DateFormat.LONG,mp.getLocale());
        } else if ("full".equals(formatStyle)) {
            format = DateFormat.getDateInstance(DateFormat.FULL,mp.getLocale());
        } else {
            try {
                // Any other string is taken as a pattern such as "yyyy-MM-dd". A bad pattern
                // becomes a ParseException at offset 0, since its position within the whole style
                // is not known here.
                format = new SimpleDateFormat(formatStyle,mp.getLocale());
            } catch (IllegalArgumentException iae) {
                String mess = iae.getMessage()!=null? ": "+iae.getMessage(): "";
                throw new ParseException("invalid date format style"+mess,0);
            }
        }
    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {
        // work on a copy of the shared format
        Format f = (Format)format.clone();
        // DateFormat.format(Object) accepts a Date or a Number of milliseconds and throws
        // IllegalArgumentException for any other type.
        intoBuffer.append(f.format(args[argNumber]));
    }

}
