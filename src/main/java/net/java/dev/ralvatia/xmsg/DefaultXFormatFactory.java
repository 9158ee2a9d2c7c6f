package net.java.dev.ralvatia.xmsg;

import java.util.Locale;

/** Maps value classes to their default unstyled xformats. */

class DefaultXFormatFactory {

    /**
     * Parallel to defaultClassPairs: xformats[i] serves defaultClassPairs[i].
     */
    private final XFormat[] xformats;
    private final DefaultClassPair[] defaultClassPairs;

    /** Instantiate and init a set of default xformats from default class pairs.
     */
    DefaultXFormatFactory(Locale locale, DefaultClassPair[] defaultClassPairs) throws ConfigException {

        // instantiate and init a set of default xformats
        this.xformats = new XFormat[defaultClassPairs.length];
        this.defaultClassPairs = defaultClassPairs;
        for (int i = 0 ; i < defaultClassPairs.length ; i++) {
            UnstyledXFormat xfmt;
            try {
                // Needs an accessible no-arg constructor. Any failure, including a class that is
                // not an UnstyledXFormat, is wrapped in a ConfigException.
                xfmt = (UnstyledXFormat)defaultClassPairs[i].unstyledXFormat.newInstance();
            } catch (Exception ex) {
                throw new ConfigException("XMessageFormat cannot instantiate instance of '"+defaultClassPairs[i].unstyledXFormat.getName()+"'", ex);
            }
            xfmt.init(locale);
            xformats[i] = xfmt;
        }
    }

    /** Find the default XFormat for this class; the last entry is the fallback.
     */
    XFormat findDefaultXFormat(Class forClass) {
        int i;
        // The first match wins, which relies on the subclass-first order. The last entry is never
        // tested and is returned for every class that matches nothing earlier.
        for (i = 0 ; i < defaultClassPairs.length-1 ; i++) {
            if (defaultClassPairs[i].valueClass.isAssignableFrom(forClass)) {
                return xformats[i];
            }
        }
        return xformats[i];
    }
}
