package net.java.dev.ralvatia.xmsg.def;

/**
 * XFormat subclass to handle centre {...} placeholders
 */

public class CentreXFormat extends PadXFormat {

    /**
     * Centre padding puts the odd extra pad on the right, as the split in PadXFormat.format shows.
     */
    int whichFunction() {
        return CENTRE_PAD;
    }

}
