/*
 * Formats patterns through XMessageFormat with Locale.US and compares the output text. It covers
 * the standard number, date, time and choice types, the padding, repeat and substitution
 * functions, references to bundle entries, and parse errors. The format helper builds a new
 * formatter for each call. Malformed patterns go through MessageParser directly so that both the
 * message and the error offset can be checked, and one goes through the XMessageFormat
 * constructor, which throws IllegalArgumentException.
 */
package net.java.dev.ralvatia.xmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * XMessageFormat through the configuration in xmsg.xml: each argument type, each function, a
 * bundle reference and malformed patterns.
 */
public class XMessageFormatTest {

    private static String format(String pattern, Object... args) {
        return new XMessageFormat(pattern, Locale.US).format(args);
    }

    @Test
    public void typesAndDefaults() {
        Date d = new GregorianCalendar(2024, Calendar.JANUARY, 15, 13, 5, 9).getTime();
        // As an integer, 1234.75 rounds to 1,235, and 0.12 shows as 12%.
        assertEquals("1,234.75|1,235|12%|2024-01-15|13:05:09",
                     format("{0,number}|{0,number,integer}|{1,number,percent}|{2,date,yyyy-MM-dd}|{2,time,HH:mm:ss}",
                            1234.75, 0.12, d));
        // A choice branch can contain its own argument: 3 matches 1<, which gives "3 many".
        assertEquals("none|one|3 many", format("{0,choice,0#none|1#one|1<{0,number,integer} many}|"
                                               + "{1,choice,0#none|1#one|1<many}|{2,choice,0#none|1#one|1<{2} many}", 0, 1, 3));
        // no type: the default for the value's class (subclass before superclass), else toString
        assertEquals("1,234|1/15/24, 1:05 PM|x", format("{0}|{1}|{2}", 1234, d, new StringBuilder("x")).replace('\u202f', ' '));
    }

    @Test
    public void functions() {
        assertEquals("***ab|ab\u00a0\u00a0\u00a0|-abc--|--abc--|ababab|f0o boo|f00 b00|F00 B00",
                     format("{lpad,{0},5,*}|{rpad,{0},5}|{centre,{1},6,-}|{centre,{1},{2},-}|{repeat,ab,3}"
                            + "|{subs,foo boo/o/0}|{subs,foo boo/o/0/g}|{subs,FOO BOO/o/0/gi}",
                            "ab", "abc", 7));
    }

    @Test
    public void bundleRef() {
        // Loads the messages bundle from the classpath for Locale.US.
        ResourceBundle bundle = ResourceBundle.getBundle("net.java.dev.ralvatia.xmsg.messages", Locale.US);
        assertEquals("Status: ann has one message; admin: root has 3 messages",
                     XMessageFormat.format("status", Locale.US, bundle, new Object[] {"ann", 1}));
    }

    @Test
    public void refWithElevenArguments() {
        // Eleven arguments make ref reach index 10, beyond single-digit argument numbers; the {0}
        // inside the call passes on the caller's own "j".
        ResourceBundle bundle = new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {
                    {"eleven", "{0}{1}{2}{3}{4}{5}{6}{7}{8}{9}|{10,number,integer}"},
                    {"caller", "{ref,eleven,a,b,c,d,e,f,g,h,i,{0},7}"},
                };
            }
        };
        assertEquals("abcdefghij|7", XMessageFormat.format("caller", Locale.US, bundle, new Object[] {"j"}));
    }

    /**
     * The timeout fails the test instead of letting it hang if parsing bad input never ends.
     */
    @Test(timeout = 10000)
    public void malformedPatterns() {
        // offsets are in the whole pattern, also for errors inside a function's or type's style
        String[][] cases = {
            {"ab {0,bogus}", "unknown format type 'bogus'", "6"},
            {"{nosuch,x}", "unknown function 'nosuch'", "1"},
            {"a {0,choice}", "format type 'choice' requires a style", "5"},
            {"{0,classname,x}", "format type 'classname' does not take a style", "13"},
            {"{lpad,{0},x}", "nested argument or positive integer expected", "10"},
            {"{rpad,{0,bogus},5}", "unknown format type 'bogus'", "9"},
            {"{hex}", "hex function requires arguments", "1"},
            {"x {0,number", "missing closing brace", "11"},
            {"x {0,number,{", "missing closing brace", "13"},
            {"it''s '{0}", "unterminated quote", "6"},
        };
        // Each case holds a pattern, the expected message and the expected offset.
        for (String[] c : cases) {
            try {
                new MessageParser(Locale.US, false).parsePattern(c[0]);
                fail(c[0]);
            } catch (ParseException pe) {
                assertEquals(c[0], c[1] + " @" + c[2], pe.getMessage() + " @" + pe.getErrorOffset());
            }
        }
        try {
            new XMessageFormat("abc {0,bogus}");
            fail();
        } catch (IllegalArgumentException iae) {
            // The constructor's message adds the pattern in quotes, with <<< marking the error
            // position inside it.
            assertEquals("unknown format type 'bogus': \"abc {0,b<<<ogus}\"", iae.getMessage());
        }
    }
}
