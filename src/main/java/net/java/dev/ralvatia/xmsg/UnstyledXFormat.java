package net.java.dev.ralvatia.xmsg;

import java.util.Locale;

/**
 * An XFormat used without a style, as in <code>{0,type}</code>, or as the
 * default format for a value class.  Implementations need a public
 * no-argument constructor; <code>init</code> is called once before any
 * formatting.
 */
public interface UnstyledXFormat extends XFormat
{
    /**
     * Initializes the format for a locale.
     *
     * @param locale the locale of the message
     */
    public void init(Locale locale);
}
