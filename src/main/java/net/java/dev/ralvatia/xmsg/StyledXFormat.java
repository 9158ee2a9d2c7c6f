package net.java.dev.ralvatia.xmsg;

import java.text.ParseException;

/**
 * An XFormat configured by a format style, the text after the type in
 * <code>{0,type,style}</code>, or the parameters of a function in
 * <code>{function,style}</code>.  Implementations need a public no-argument
 * constructor; <code>Config</code> creates one instance per placeholder and
 * calls <code>init</code> once before any formatting.
 */
public interface StyledXFormat extends XFormat
{
    /**
     * Initializes the format from its style.
     *
     * @param formatStyle the style text, or null if a function was given none
     * @param mp the parser of the enclosing message, for its locale, bundle,
     *           nested patterns and argument types
     * @exception ParseException the style is invalid; the error offset is
     *            relative to the start of the style
     */
    public void init(String formatStyle, MessageParser mp)
        throws ParseException;
}
