package com.calneno.sapphire.config;

/**
 * Thrown when a configuration is missing, unreadable or holds a value that cannot be used.
 */
public class ConfigurationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
