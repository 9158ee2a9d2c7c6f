package net.java.dev.ralvatia.xmsg.def;

/**
 * XFormat subclass to handle lpad {...} placeholders
 */

public class LPadXFormat extends PadXFormat {

    /**
     * All padding goes before the nested text.
     */
    int whichFunction() {
        return LEFT_PAD;
    }

}
