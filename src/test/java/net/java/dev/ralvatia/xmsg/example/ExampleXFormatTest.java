/*
 * Formats example value types through XMessageFormat in the US locale and checks the text. A bare
 * "{0}" uses the default format for the argument's class, while a named format such as money or
 * telephone, with its pattern or style, gives the other results.
 */
package net.java.dev.ralvatia.xmsg.example;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

import org.junit.Test;

/**
 * The example formats, by type and as the defaults for their value classes.
 */
public class ExampleXFormatTest {

    private static String format(String pattern, Object... args) {
        // A new formatter in Locale.US for each call keeps grouping, symbols and date styles
        // fixed, whatever the JVM's default locale is.
        return new XMessageFormat(pattern, Locale.US).format(args);
    }

    @Test
    public void moneyAndTelephone() {
        Money m = new Money(Currency.getInstance("GBP"), new BigDecimal("1234.5"));
        // The pattern's doubled currency sign prints the ISO code, so the named form ends in "GBP"
        // where the default shows "£".
        assertEquals("£1,234.50|1,234.50 GBP", format("{0}|{0,money,#,##0.00 \u00a4\u00a4}", m));
        Telephone t = new Telephone("44", "20", "123456", "12");
        assertEquals("(020) 123456 ext 12|++44 (0)20 123456 ext 12|123456 ext 12",
                     format("{0}|{0,telephone,international}|{0,telephone,local}", t));
    }

    @Test
    public void inetAddresses() throws Exception {
        InetAddress v4 = InetAddress.getByAddress(new byte[] {(byte)192, (byte)168, 0, 1});
        byte[] b6 = new byte[16];
        b6[15] = 1;
        InetAddress v6 = InetAddress.getByAddress(b6);
        // Setting the first four bytes to 20 01 0d b8 turns ::1 into the address expected as
        // 2001:db8:0:0:0:0:0:1.
        b6[0] = 0x20;
        b6[1] = 0x01;
        b6[2] = 0x0d;
        b6[3] = (byte)0xb8;
        InetAddress doc6 = InetAddress.getByAddress(b6);
        // the Inet6Address default comes before the InetAddress one
        assertEquals("192.168.0.1|::1|2001:db8:0:0:0:0:0:1|192.168.0.1",
                     format("{0}|{1}|{2}|{0,inetaddress}", v4, v6, doc6));
        assertEquals("::1", format("{0,inet6address}", v6));
    }

    @Test
    public void legalDateKeepsItsDayInAnyZone() {
        TimeZone saved = TimeZone.getDefault();
        // A zone behind UTC, saved and restored in the finally, checks that the printed day stays
        // the 29th.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            LegalDate d = new LegalDate(2004, 2, 29);
            assertEquals("Feb 29, 2004|2004-02-29|2/29/04", format("{0}|{0,legaldate,yyyy-MM-dd}|{0,legaldate,short}", d));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
