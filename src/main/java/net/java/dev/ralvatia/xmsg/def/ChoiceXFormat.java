/*
 * Picks one of several nested messages by comparing a numeric argument with ascending limits, like
 * ChoiceFormat. init parses a style such as "0#none|1#one|1<many" into the parallel limits and
 * messages arrays, pairing each limit with the message that follows it. format picks the message
 * of the highest limit not above the value and formats it with the same arguments.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.ChoiceFormat;
import java.text.ParseException;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;

/**
 * XFormat implementation to represent ChoiceFormat instances
 */

public class ChoiceXFormat implements StyledXFormat {

    private double[] limits;
    private Message[] messages;

    public void init(String formatStyle, MessageParser mp) throws ParseException {

        CharIterator chItr = new CharIterator(formatStyle);

        double previous = 0.0;
        // Both arrays start with ten slots, grow by ten and are trimmed to the exact count at the
        // end, so format can take limits.length as the number of choices.
        limits = new double[10];
        messages = new Message[10];
        int nLimits = 0;

        char termCh;
        do {
            int numStart = chItr.getIndex();
            String numStr = mp.parseFormatStyle(chItr,"<#\u2264");
            termCh = chItr.current();
            if (termCh==CharIterator.DONE) {
                throw new ParseException("error in choice argument: one of <, # or \u2264 expected",chItr.getIndex());
            }
            chItr.next();

            numStr = numStr.trim();
            double number;
            if (numStr.equals("\u221e")) {
                number = Double.POSITIVE_INFINITY;
            } else if (numStr.equals("-\u221e")) {
                number = Double.NEGATIVE_INFINITY;
            } else {
                try {
                    number = Double.parseDouble(numStr);
                } catch (NumberFormatException nfe) {
                    throw new ParseException("error in choice argument: invalid number",numStart);
                }
                if (termCh=='<') {
                    // '<' moves the limit to the next double above the number, so "1<" matches
                    // only values above 1. '#' and '≤' keep the limit inclusive, and the infinity
                    // symbols are never adjusted.
                    number = ChoiceFormat.nextDouble(number);
                }
            }
            // Limits must strictly increase, so "1#a|1#b" fails here while "1#a|1<b" passes.
            if (nLimits!=0 && number<=previous) {
                throw new ParseException("error in choice argument: higher number expected",numStart);
            }
            previous = number;
            if (nLimits==limits.length) {
                resizeArrays(nLimits+10);
            }
            limits[nLimits] = number;
            messages[nLimits] = mp.parsePattern(mp.parseFormatStyle(chItr,"|"));
            ++nLimits;
            termCh = chItr.current();
            chItr.next();
        } while (termCh=='|');
        if (nLimits!=limits.length) {
            resizeArrays(nLimits);
        }
    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {

        double val = ((Number)args[argNumber]).doubleValue();

        int i;
        // The loop stops before the first later limit above the value. With limits 0, 1, 2, a
        // value of 1.5 gives i=1 and a value below 0 still gives i=0. NaN never compares less, so
        // it falls through to the last message.
        for (i = 0; i<limits.length-1; i++) {
            if (val<limits[i+1]) {
                break;
            }
        }

        messages[i].format(args,intoBuffer);
    }

    private void resizeArrays(int newSize) {
        double[] newLimits = new double[newSize];
        Message[] newMessages = new Message[newSize];
        int nToCopy = newSize<limits.length? newSize: limits.length;
        System.arraycopy(limits,0,newLimits,0,nToCopy);
        System.arraycopy(messages,0,newMessages,0,nToCopy);
        limits = newLimits;
        messages = newMessages;
    }

    private static final char LESS_OR_EQUALS = '\u2264';   // ≤
    private static final char INFINITY       = '\u221e';   // ∞

}
