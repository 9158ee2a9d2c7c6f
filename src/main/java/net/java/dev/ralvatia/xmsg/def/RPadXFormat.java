package net.java.dev.ralvatia.xmsg.def;

/**
 * XFormat subclass to handle rpad {...} placeholders
 */

public class RPadXFormat extends PadXFormat {

    /**
     * All padding goes after the nested text.
     */
    int whichFunction() {
        return RIGHT_PAD;
    }

}
