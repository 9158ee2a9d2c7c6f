/*
 * Formats a number argument with a java.text number format fixed at initialisation. init(Locale)
 * uses the locale's general number format. init with a style string maps integer, currency and
 * percent to the matching NumberFormat instances and treats anything else as a DecimalFormat
 * pattern. format renders args[argNumber] with a clone of that format.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * XFormat implementation to handle number arguments.
 */

public class NumberXFormat implements StyledXFormat, UnstyledXFormat {

    private Format format;

    public void init(Locale locale) {
        format = NumberFormat.getInstance(locale);
    }

    //todo improve error handling

    public void init(String formatStyle, MessageParser mp) throws ParseException {
        if ("integer".equals(formatStyle)) {
            format = NumberFormat.getIntegerInstance(mp.getLocale());
        } else if ("currency".equals(formatStyle)) {
            format = NumberFormat.getCurrencyInstance(mp.getLocale());
        } else if ("percent".equals(formatStyle)) {
            format = NumberFormat.getPercentInstance(mp.getLocale());
        } else {
            try {
                // Passing the parser locale's symbols makes the decimal and grouping separators
                // follow that locale. An invalid pattern surfaces as a ParseException at offset 0.
                format = new DecimalFormat(formatStyle,new DecimalFormatSymbols(mp.getLocale()));
            } catch (IllegalArgumentException iae) {
                String mess = iae.getMessage()!=null? ": "+iae.getMessage(): "";
                throw new ParseException("invalid number format style"+mess,0);
            }
        }
    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {
        // work on a copy of the shared format
        Format f = (Format)format.clone();
        intoBuffer.append(f.format(args[argNumber]));
    }

}
