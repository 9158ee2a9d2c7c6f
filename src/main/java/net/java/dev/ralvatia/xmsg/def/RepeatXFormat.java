/*
 * Repeats the formatted text of a nested message a given number of times. init parses a style of
 * the form "message,count", where count is a literal integer or an argument reference such as {1}.
 * An argument reference is registered with the parser as a Number. format renders the nested
 * message once into a scratch buffer and appends that text count times.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.ParseException;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;

/**
 * XFormat subclass to handle repeat {, } placeholders
 */

public class RepeatXFormat implements StyledXFormat {

    private Message nestedMessage;
    private boolean multipleFromArg;
    private int multipleArgNumber;
    private int fixedMultiple;

    public void init(String formatStyle, MessageParser mp) throws ParseException {

        if (formatStyle==null) {
            throw new ParseException("repeat function requires arguments",0);
        }

        CharIterator chItr = new CharIterator(formatStyle);

        // get the nested message
        nestedMessage = mp.parsePattern(mp.parseFormatStyle(chItr,","));
        if (chItr.current()!=',') {
            throw new ParseException("repeat multiple argument expected",chItr.getIndex());
        }
        char ch;
        ch = chItr.next();  // move past the ','

        // zero or one argument reference, or a number
        if (ch=='{') {
            multipleFromArg = true;
            int argRefOffset = chItr.getIndex();   // so we can give a more useful error, if necessary
            chItr.next();   // could check that ch is a number rather than just a non '}'
            multipleArgNumber = mp.parseArgNumber(chItr);
            if (chItr.current()!='}') {
                throw new ParseException("closing brace for nested argument reference expected",chItr.getIndex());
            }
            ch = chItr.next();          // move past the '}'
            // Registers the count argument with the parser as java.lang.Number, using the offset
            // of the opening brace for error reporting.
            mp.setArgType(multipleArgNumber,"java.lang.Number",argRefOffset);
        } else if (Character.isDigit(ch)) {
            multipleFromArg = false;
            fixedMultiple = (ch-'0');
            while (Character.isDigit(ch=chItr.next())) {
                fixedMultiple = (fixedMultiple*10)+(ch-'0');
            }
        } else {
            throw new ParseException("nested argument or positive integer expected",chItr.getIndex());
        }

        // Nothing may follow the count, unlike the pad styles, which allow a padding message after
        // the width.
        if (ch!=CharIterator.DONE) {
            throw new ParseException("brace or comma expected",chItr.getIndex());
        }

    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {

        int nRepeats;
        if (multipleFromArg) {
            Number multipleArg;
            // A null args array, an index past its end or a null value all give zero repeats.
            if (args!=null && multipleArgNumber<args.length && (multipleArg = (Number)args[multipleArgNumber])!=null) {
                nRepeats = multipleArg.intValue();
            } else {
                nRepeats = 0;
            }
        } else {
            nRepeats = fixedMultiple;
        }

        StringBuffer messBuf = new StringBuffer();
        // The nested message is formatted once, even when the count is zero, and the same text is
        // reused for every copy.
        nestedMessage.format(args,messBuf); 

        // A zero or negative count appends nothing; a count of 3 with nested text "ab" appends
        // "ababab".
        for (int i = 0; i<nRepeats; i++) {
            intoBuffer.append(messBuf);
        }

    }

}
