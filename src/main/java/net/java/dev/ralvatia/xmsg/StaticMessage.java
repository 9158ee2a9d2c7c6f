package net.java.dev.ralvatia.xmsg;

/**
 * A message with no embedded arguments.  A static message, regardless
 * of arguments, will always format to the same string.
 */
public class StaticMessage extends Message {
    private String literal;
    
    StaticMessage(String literal) {
        this.literal = literal;
    }
    
    /**
     * The arguments are ignored, so any array, including null, gives the same text.
     */
    public void format(Object[] args, StringBuffer intoBuffer) {
        intoBuffer.append(literal);
    }
    
    public String toString() {
        return literal;
    }
}
