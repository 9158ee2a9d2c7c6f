package net.java.dev.ralvatia.xmsg;

/**
 * A value class and the unstyled xformat class used for its values when a
 * placeholder gives no format type.
 */
/* packagep */ class DefaultClassPair {

    /** Class of the values this pair applies to, subclasses included. */
    final Class valueClass;

    /** UnstyledXFormat implementation used for those values. */
    final Class unstyledXFormat;

    DefaultClassPair(Class valueClass, Class unstyledXFormat) {
        this.valueClass = valueClass;
        this.unstyledXFormat = unstyledXFormat;
    }
}
