package net.java.dev.ralvatia.xmsg;

/**
 * The XMessageFormat configuration cannot be read, is invalid, or names a
 * class that cannot be loaded or instantiated.
 */
public class ConfigException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
