/*
 * Formats a time-of-day value from the argument array into a buffer with a java.text format chosen
 * at setup. One of the two init methods must run first, because the format field stays null until
 * then. The locale init picks the medium time style. The styled init maps "short", "medium",
 * "long" and "full" to the matching DateFormat time styles and reads any other string as a
 * SimpleDateFormat pattern.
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

public class TimeXFormat implements StyledXFormat, UnstyledXFormat
{
    private Format format;

    public void init(Locale locale)
    {
        format = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    }

    public void init(String formatStyle, MessageParser mp) throws ParseException
    {
        if ("short".equals(formatStyle))
            format = DateFormat.getTimeInstance(DateFormat.SHORT, mp.getLocale());
        else if ("medium".equals(formatStyle))
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM, mp.getLocale());
        else if ("long".equals(formatStyle))
            format = DateFormat.getTimeInstance(DateFormat.LONG, mp.getLocale());
        else if ("full".equals(formatStyle))
            format = DateFormat.getTimeInstance(DateFormat.FULL, mp.getLocale());
        else
        {
            try
            {
                // If the SimpleDateFormat constructor rejects the pattern, the error becomes a
                // ParseException at offset 0, with the library's message added after a colon when
                // it has one.
                format = new SimpleDateFormat(formatStyle, mp.getLocale());
            }
            catch (IllegalArgumentException iae)
            {
                String mess = (iae.getMessage() != null ?
                                ": "+iae.getMessage() : "");
                throw new ParseException("invalid time format style" + mess, 0);
            }
        }
    }

    public void format(
                int argNumber,
                Object[] args,
                StringBuffer intoBuffer)
    {
        // Format instances are not thread safe, so work on a copy
        Format f = (Format) format.clone();
        // Format.format accepts a Date or a Number here and throws IllegalArgumentException for
        // other argument types.
        intoBuffer.append(f.format(args[argNumber]));
    }
}
