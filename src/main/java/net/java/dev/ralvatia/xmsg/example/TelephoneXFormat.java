/*
 * Writes a Telephone argument in one of three layouts picked at setup and held in the format
 * field. The locale init always picks the national layout. The styled init chooses by style name
 * and does not use the parser.
 */
package net.java.dev.ralvatia.xmsg.example;

import java.text.ParseException;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * <p>
 * Formats telephone numbers in either local, national or
 * international form. Unknown styles fall back to national.
 * </p>
 */
public class TelephoneXFormat implements StyledXFormat, UnstyledXFormat
{
    private static final int LOCAL = 1;
    private static final int NATIONAL = 2;
    private static final int INTERNATIONAL = 3;

    /**
     * Stays 0 until an init method runs; in that case the switch below matches no case and only
     * the extension, if any, is written.
     */
    private int format;

    public void init(Locale locale)
    {
        format = NATIONAL;
    }

    public void init(String formatStyle, MessageParser mp)
        throws ParseException
    {
        if ("local".equals(formatStyle))
            format = LOCAL;
        else if ("national".equals(formatStyle))
            format = NATIONAL;
        else if ("international".equals(formatStyle))
            format = INTERNATIONAL;
        else
            format = NATIONAL;
    }

    public void format(
                int argNumber,
                Object[] args,
                StringBuffer intoBuffer)
    {
        Telephone t = (Telephone)args[argNumber];
        // For area code "20", number "123456" and country code "44", local gives "123456",
        // national gives "(020) 123456" and international gives "++44 (0)20 123456".
        switch (format)
        {
            case LOCAL:
                intoBuffer.append(t.getNumber());
                break;
            case NATIONAL:
                intoBuffer.append("(0");
                intoBuffer.append(t.getAreaCode());
                intoBuffer.append(") ");
                intoBuffer.append(t.getNumber());
                break;
            case INTERNATIONAL:
                intoBuffer.append("++");
                intoBuffer.append(t.getCountryCode());
                intoBuffer.append(" (0)");
                intoBuffer.append(t.getAreaCode());
                intoBuffer.append(" ");
                intoBuffer.append(t.getNumber());
                break;
        }
        // The extension is added in every layout, so extension "12" appends " ext 12".
        if (t.getExtension() != null)
        {
            intoBuffer.append(" ext ");
            intoBuffer.append(t.getExtension());
        }
    }
}
