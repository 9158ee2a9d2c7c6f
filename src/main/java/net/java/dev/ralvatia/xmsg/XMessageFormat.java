package net.java.dev.ralvatia.xmsg;

import java.text.ParseException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <strong>NOT THREAD SAFE</strong>
 * <p>
 * Works like java.text.MessageFormat only with more flexibility in
 * formatting arguments.  Create it with a specific pattern to use,
 * or identify a resource bundle key to load the pattern from.
 */
public class XMessageFormat
{
    private Message message;

    /**
     * Creates an <code>XMessageFormat</code> instance using the
     * default locale.
     */
    public XMessageFormat(String pattern) {
        // The default locale is read once, at construction.
        this(pattern, Locale.getDefault());
    }
    
    /**
     * Creates an <code>XMessageFormat</code> instance using the
     * specific locale.
     */
    public XMessageFormat(String pattern, Locale locale) {
        // argument information is never kept here
        MessageParser mp = new MessageParser(locale, false);
        
        try {
            message = mp.parsePattern(pattern);
        } catch (ParseException pe) {
            // Syntax errors surface as an unchecked IllegalArgumentException carrying an excerpt
            // of the pattern around the error.
            throw new IllegalArgumentException(
                                    formatExceptionMessage(pattern, pe));
        }
    }
    
    /**
     * Create an <code>XMessageFormat</code> using resource
     * bundle-specified data.  The resource bundle must specify the
     * message keyed by <code>messageKey</code>.  The default locale
     * as returned by <code>Locale.getDefault</code> is used.
     */
    public XMessageFormat(String messageKey, ResourceBundle bundle) {
        this(messageKey, Locale.getDefault(), bundle);
    }
    
    /**
     * Create an <code>XMessageFormat</code> using resource
     * bundle-specified data.  The resource bundle must specify the
     * message keyed by <code>messageKey</code>.
     */
    public XMessageFormat(String messageKey, Locale locale,
                          ResourceBundle bundle) {
        // Checked before the lookup so a null bundle gives a clear message.
        if (bundle == null)
            throw new IllegalArgumentException("resource bundle required");
        
        String pattern;
        try {
            pattern = bundle.getString(messageKey);
        } catch (MissingResourceException mre) {
            // A missing key becomes IllegalArgumentException, like a syntax error.
            throw new IllegalArgumentException("key \"" + messageKey
                                   + "\" not found in resource bundle");
        }
        
        // The bundle is handed to the parser so XFormats can read resources through getBundle().
        MessageParser mp = new MessageParser(locale, bundle, false);

        try {
            message = mp.parsePattern(pattern);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(
                                    formatExceptionMessage(pattern, pe));
        }
    }
    
    /**
     * Formats using the arguments in the provided array.
     */
    public String format(Object[] args) {
        StringBuffer sb = new StringBuffer();
        message.format(args, sb);
        return sb.toString();
    }
    
    /**
     * Formats the pattern with the arguments, using the default locale.
     */
    public static String format(String pattern, Object[] args) {
        // Each call parses the pattern again; nothing is cached.
        return new XMessageFormat(pattern).format(args);
    }
    
    /**
     * Formats the message keyed by <code>messageKey</code> in the bundle
     * with the arguments.
     */
    public static String format(String messageKey, Locale locale,
                                ResourceBundle bundle, Object[] args) {
        return (new XMessageFormat(messageKey, locale, bundle)).format(args);
    }
    
    /**
     * Formats the message keyed by <code>messageKey</code> in the named
     * bundle with the arguments.  This one uses the default locale.
     */
    public static String format(String messageKey,
                                String resourceBundleBaseName,
                                Object[] args) {
        // A bundle that ResourceBundle.getBundle cannot find throws MissingResourceException here,
        // not IllegalArgumentException.
        return (new XMessageFormat(messageKey, Locale.getDefault(),
                                   ResourceBundle.getBundle(
                                        resourceBundleBaseName))).format(args);
    }

    /**
     * Builds an error message showing the pattern around the error offset.
     */
    private String formatExceptionMessage(String pattern, ParseException pe) {
        // Shows up to 15 characters on each side of the error offset, puts "<<<" after the
        // offending character, and adds "..." where text is cut. Offset 20 in a 50-character
        // pattern shows characters 5 to 34.
        StringBuffer err = new StringBuffer(pe.getMessage());
        err.append(": \"");
        int offset = pe.getErrorOffset();
        int i = 0;
        
        if (offset > 15) {
            i = offset - 15;
            err.append("...");
        }
        
        // When the offset equals the pattern length, as for errors at the end, no "<<<" appears
        // because the loop stops before it.
        int end = offset + 15;
        boolean addElipses = true;
        if (end > pattern.length()) {
            end = pattern.length();
            addElipses = false;
        }
        
        for (; i < end; i++) {
            char ch = pattern.charAt(i);
            // Control characters become spaces so the excerpt stays on one line.
            err.append(Character.isISOControl(ch) ? ' ' : ch);
            if (i == offset) err.append("<<<");
        }
        
        if (addElipses) err.append("...");
        
        err.append('"');
        return err.toString();
    }
}
