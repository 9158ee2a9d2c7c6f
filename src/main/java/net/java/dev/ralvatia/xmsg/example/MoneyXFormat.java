/*
 * Formats a Money argument as a currency string. The locale init takes that locale's currency
 * format. The styled init reads the style as a DecimalFormat pattern with the parser locale's
 * symbols and turns a rejected pattern into a ParseException at offset 0. Each format call sets
 * the argument's own currency on a copy, so the symbol shown follows the Money and not the locale.
 */
package net.java.dev.ralvatia.xmsg.example;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

public class MoneyXFormat implements StyledXFormat, UnstyledXFormat
{
    private DecimalFormat decimalFormat;

    public void init(Locale locale)
    {
        decimalFormat =
                (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
    }

    public void init(String formatStyle, MessageParser mp)
        throws ParseException
    {
        // formatStyle is a DecimalFormat pattern string
        try
        {
            decimalFormat =
                    new DecimalFormat(
                                formatStyle,
                                new DecimalFormatSymbols(mp.getLocale()));
        }
        catch (IllegalArgumentException iae)
        {
            String mess = (iae.getMessage() != null ?
                            ": "+iae.getMessage() : "");
            throw new ParseException("invalid money format style" + mess, 0);
        }
    }

    public void format(
                int argNumber,
                Object[] args,
                StringBuffer intoBuffer)
    {
        // DecimalFormat instances are not thread safe, so work on a copy
        DecimalFormat f = (DecimalFormat)decimalFormat.clone();
        Money v = (Money)args[argNumber];
        f.setCurrency(v.getCurrency());
        intoBuffer.append(f.format(v.getValue()));
    }
}
