package net.java.dev.ralvatia.xmsg.example;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * <p>
 * Formats LegalDates for a human to read, using the
 * date's own time zone.
 * </p>
 */
public class LegalDateXFormat
            implements StyledXFormat, UnstyledXFormat
{
    private DateFormat format;

    public void init(Locale locale)
    {
        // Unstyled use falls back to the locale's medium date style.
        format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

    /**
     * Uses the same keywords as the time format, but they pick date styles. Other text is a
     * SimpleDateFormat pattern.
     */
    public void init(String formatStyle, MessageParser mp) throws ParseException
    {
        if ("short".equals(formatStyle))
            format = DateFormat.getDateInstance(DateFormat.SHORT, mp.getLocale());
        else if ("medium".equals(formatStyle))
            format = DateFormat.getDateInstance(DateFormat.MEDIUM, mp.getLocale());
        else if ("long".equals(formatStyle))
            format = DateFormat.getDateInstance(DateFormat.LONG, mp.getLocale());
        else if ("full".equals(formatStyle))
            format = DateFormat.getDateInstance(DateFormat.FULL, mp.getLocale());
        else
        {
            try
            {
                format = new SimpleDateFormat(formatStyle, mp.getLocale());
            }
            catch (IllegalArgumentException iae)
            {
                String mess = (iae.getMessage() != null ?
                                ": "+iae.getMessage() : "");
                throw new ParseException(
                                "invalid legaldate format style"
                                + mess, 0);
            }
        }
    }

    /**
     * <p>
     * Format the specified argument number in the args array into
     * the StringBuffer. The object at argNumber must not be null.
     * </p>
     *
     * @param argNumber the argument number of the object being formatted
     * @param args all the objects, including the one being formatted
     * @param intoBuffer add what you've generated to this StringBuffer
     */
    public void format(
                int argNumber,
                Object[] args,
                StringBuffer intoBuffer)
    {
        // DateFormat instances are not thread safe, so work on a copy
        DateFormat f = (DateFormat)format.clone();
        Calendar cal = ((LegalDate)args[argNumber]).getAsCalendar();
        // Formatting in the calendar's own zone keeps the day the LegalDate holds. In the JVM
        // default zone the printed day could shift by one. This mutation is why the shared format
        // is cloned first.
        f.setTimeZone(cal.getTimeZone());
        intoBuffer.append(f.format(cal.getTime()));
    }
}
