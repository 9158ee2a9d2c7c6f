package net.java.dev.ralvatia.xmsg;

import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The XMessageFormat configuration: which XFormat class serves each format
 * type and function, and which unstyled XFormat formats values of a class
 * when a placeholder has no type.  It is read once, by <code>ConfigParser</code>,
 * from the resource <code>xmsg.xml</code> in this package.
 */
public class Config {

    /** Name of the configuration resource, relative to this package. */
    private static final String CONFIG_RESOURCE = "xmsg.xml";

    private static Config instance;

    private final Map unstyledXFormatClasses;
    private final Map styledXFormatClasses;
    private final Map valueClasses;
    private final Map functionXFormatClasses;
    private final ConfigParser parser;

    /** DefaultXFormatFactory by Locale, shared by all messages of that locale. */
    private final Map defaultFactories = new HashMap();

    private Config(ConfigParser parser) {
        this.parser = parser;
        this.unstyledXFormatClasses = parser.getUnstyledXFormatClasses();
        this.styledXFormatClasses = parser.getStyledXFormatClasses();
        this.valueClasses = parser.getValueClasses();
        this.functionXFormatClasses = parser.getFunctionXFormatClasses();
    }

    /**
     * Returns the configuration, reading it on first use.
     *
     * @exception IllegalStateException the configuration resource is missing
     *            or invalid; the ConfigException is the cause
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            try {
                URL url = Config.class.getResource(CONFIG_RESOURCE);
                if (url == null)
                    throw new ConfigException("XMessageFormat configuration resource '" + CONFIG_RESOURCE
                                              + "' not found beside " + Config.class.getName());
                ConfigParser cp = new ConfigParser();
                cp.parse(url);
                instance = new Config(cp);
            } catch (ConfigException ce) {
                throw new IllegalStateException(ce.getMessage(), ce);
            }
        }
        return instance;
    }

    /**
     * Returns the factory of default xformats for a locale, created on first
     * use for that locale.
     *
     * @exception ConfigException there is no default for java.lang.Object, or
     *            a default xformat cannot be instantiated
     */
    /* packagep */ DefaultXFormatFactory getDefaultXFormatFactory(Locale locale) throws ConfigException {
        synchronized (defaultFactories) {
            DefaultXFormatFactory dxff = (DefaultXFormatFactory)defaultFactories.get(locale);
            if (dxff == null) {
                dxff = new DefaultXFormatFactory(locale, parser.getOrder());
                defaultFactories.put(locale, dxff);
            }
            return dxff;
        }
    }

    /**
     * Creates and initializes the xformat for <code>{n,formatType,formatStyle}</code>.
     * Errors in the style are reported at their offset in the whole pattern.
     *
     * @param formatTypeOffset offset of the type in the pattern
     * @param formatStyleOffset offset of the style in the pattern
     * @exception ParseException unknown type, a type that takes no style, or
     *            an invalid style
     */
    public XFormat createStyledXFormat(String formatType, String formatStyle, MessageParser mp,
                                       int formatTypeOffset, int formatStyleOffset) throws ParseException {
        Class xformatClass = (Class)styledXFormatClasses.get(formatType);
        if (xformatClass == null) {
            if (unstyledXFormatClasses.containsKey(formatType))
                throw new ParseException("format type '" + formatType + "' does not take a style", formatStyleOffset);
            throw new ParseException("unknown format type '" + formatType + "'", formatTypeOffset);
        }
        return initStyled(xformatClass, formatStyle, mp, formatTypeOffset, formatStyleOffset);
    }

    /**
     * Creates and initializes the xformat for <code>{n,formatType}</code>.
     *
     * @param formatTypeOffset offset of the type in the pattern
     * @exception ParseException unknown type, or a type that requires a style
     */
    public XFormat createUnstyledXFormat(String formatType, Locale locale, int formatTypeOffset)
        throws ParseException {
        Class xformatClass = (Class)unstyledXFormatClasses.get(formatType);
        if (xformatClass == null) {
            if (styledXFormatClasses.containsKey(formatType))
                throw new ParseException("format type '" + formatType + "' requires a style", formatTypeOffset);
            throw new ParseException("unknown format type '" + formatType + "'", formatTypeOffset);
        }
        UnstyledXFormat xformat = (UnstyledXFormat)instantiate(xformatClass, formatTypeOffset);
        xformat.init(locale);
        return xformat;
    }

    /**
     * Creates and initializes the xformat for the function <code>{formatType,formatStyle}</code>.
     * The style is null when the function is given none; errors are then
     * reported at the function name.
     *
     * @exception ParseException unknown function or an invalid style
     */
    public XFormat createFunctionXFormat(String formatType, String formatStyle, MessageParser mp,
                                         int formatTypeOffset, int formatStyleOffset) throws ParseException {
        Class xformatClass = (Class)functionXFormatClasses.get(formatType);
        if (xformatClass == null)
            throw new ParseException("unknown function '" + formatType + "'", formatTypeOffset);
        return initStyled(xformatClass, formatStyle, mp, formatTypeOffset,
                          formatStyle != null ? formatStyleOffset : formatTypeOffset);
    }

    /**
     * Returns the value class configured for a format type, or null for an
     * unknown type.
     */
    public Class findValueClass(String formatType) {
        return (Class)valueClasses.get(formatType);
    }

    /** Instantiate a StyledXFormat and init it, shifting error offsets by the style offset. */
    private XFormat initStyled(Class xformatClass, String formatStyle, MessageParser mp,
                               int formatTypeOffset, int formatStyleOffset) throws ParseException {
        StyledXFormat xformat = (StyledXFormat)instantiate(xformatClass, formatTypeOffset);
        try {
            xformat.init(formatStyle, mp);
        } catch (ParseException pe) {
            throw new ParseException(pe.getMessage(), formatStyleOffset + pe.getErrorOffset());
        }
        return xformat;
    }

    private Object instantiate(Class xformatClass, int formatTypeOffset) throws ParseException {
        try {
            return xformatClass.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new ParseException("XMessageFormat cannot instantiate instance of '" + xformatClass.getName()
                                     + "': " + ex, formatTypeOffset);
        }
    }
}
