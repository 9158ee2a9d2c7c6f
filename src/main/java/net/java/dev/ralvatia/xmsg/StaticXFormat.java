package net.java.dev.ralvatia.xmsg;

import java.text.ParseException;
import java.util.Locale;

/**
 * An XFormat that delivers only hardcoded strings.  This is used to
 * represent the literal portions of a message.
 */
public class StaticXFormat implements XFormat {
    private String literal;
    
    StaticXFormat(String literal) {
        this.literal = literal;
    }
    
    /**
     * Unsupported operation.  Initialization is done via the constructor.
     */
    public void init(Locale locale) {
        // Both init methods always throw, because the literal is set only by the constructor.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Unsupported operation.  Initialization is done via the constructor.
     */
    public void init(String formatStyle, MessageParser mp)
        throws ParseException {
        throw new UnsupportedOperationException();
    }

    /**
     * Formatting method required by the interface.  This simply appends the
     * stored literal to the provided buffer.
     */
    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {
        // argNumber and args are ignored; parsePattern stores -1 as the argument number of literal
        // parts.
        intoBuffer.append(literal);
    }
    
    public String toString() {
        return literal;
    }
}
