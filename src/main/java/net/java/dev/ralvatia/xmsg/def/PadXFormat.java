/*
 * Pads a nested message to a minimum width for the lpad, rpad and centre placeholders, with each
 * subclass choosing the side through whichFunction. init parses a style of the form
 * "message,width[,padding]", where width is a literal count or an argument reference such as {2}.
 * format renders the nested message into a scratch buffer and works out how many pads are missing.
 * It then appends padding before the message, after it, or on both sides.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.ParseException;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;

/**
 * XFormat base class to handle lpad/rpad/centre {...} placeholders
 */

public abstract class PadXFormat implements StyledXFormat {

    protected static final int LEFT_PAD   = 0;
    protected static final int RIGHT_PAD  = 1;
    protected static final int CENTRE_PAD = 2;

    /**
     * Returns LEFT_PAD, RIGHT_PAD or CENTRE_PAD; any other value leaves both paddings at zero.
     */
    abstract int whichFunction();  // one of the above

    private Message nestedMessage;
    private boolean widthFromArg;
    private int widthArgNumber;
    private int fixedWidth;
    /**
     * Optional padding message; when it is null, each pad is a non-breaking space.
     */
    private Message padding;

    public void init(String formatStyle, MessageParser mp) throws ParseException {

        if (formatStyle==null) {
            throw new ParseException("pad function requires parameters",0);
        }

        CharIterator chItr = new CharIterator(formatStyle);

        // get the nested message
        nestedMessage = mp.parsePattern(mp.parseFormatStyle(chItr,","));
        if (chItr.current()!=',') {
            throw new ParseException("field width argument expected",chItr.getIndex());
        }
        char ch;
        ch = chItr.next();  // move past the ','

        // zero or one argument reference, or a number
        if (ch=='{') {
            widthFromArg = true;
            int argRefOffset = chItr.getIndex();   // so we can give a more useful error, if necessary
            chItr.next();                          // could check that ch is a number rather than just a non '}'
            widthArgNumber = mp.parseArgNumber(chItr);
            if (chItr.current()!='}') {
                throw new ParseException("closing brace for nested argument reference expected",chItr.getIndex());
            }
            ch = chItr.next();          // move past the '}'
            // Registers the width argument with the parser as java.lang.Number, using the offset
            // of the opening brace for error reporting.
            mp.setArgType(widthArgNumber,"java.lang.Number",argRefOffset);
        } else if (Character.isDigit(ch)) {
            widthFromArg = false;
            // Builds the width digit by digit: "12" gives 1, then 1*10+2 = 12.
            fixedWidth = (ch-'0');
            while (Character.isDigit(ch=chItr.next())) {
                fixedWidth = (fixedWidth*10)+(ch-'0');
            }
        } else {
            throw new ParseException("nested argument or positive integer expected",chItr.getIndex());
        }

        // After the width, only the end of the style or a comma introducing the padding message is
        // allowed.
        if (ch!=CharIterator.DONE && ch!=',') {
            throw new ParseException("brace or comma expected",chItr.getIndex());
        }

        if (ch==',') {
            chItr.next();  // move past the ','
            int paddingStart = chItr.getIndex();
            try {
                padding = mp.parsePattern(mp.parseFormatStyle(chItr,null));
            } catch (ParseException pe) {
                // shift the offset so it is relative to the whole format style
                throw new ParseException(pe.getMessage(),paddingStart+pe.getErrorOffset());
            }
        }
    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {

        int minWidth;

        if (widthFromArg) {
            Number widthArg;
            // A null args array, an index past its end or a null value all give a width of 0, so
            // the message is written unpadded.
            if (args!=null && widthArgNumber<args.length && (widthArg = (Number)args[widthArgNumber])!=null) {
                minWidth = widthArg.intValue();
            } else {
                minWidth = 0;
            }
        } else {
            minWidth = fixedWidth;
        }

        StringBuffer messBuf = new StringBuffer();
        nestedMessage.format(args,messBuf);

        int leftPadding = 0;
        int rightPadding = 0;
        // Nothing is padded when the message already meets the width. For centre, an odd count
        // puts the extra pad on the right: width 10 with a 5-character message gives 2 pads on the
        // left and 3 on the right.
        if (messBuf.length()<minWidth) {
            int nPads = minWidth - messBuf.length();
            switch (whichFunction()) {
                case LEFT_PAD:
                    leftPadding = nPads;
                    break;
                case RIGHT_PAD:
                    rightPadding = nPads;
                    break;
                case CENTRE_PAD:
                    leftPadding = nPads/2;
                    rightPadding = nPads-leftPadding;
            }
        }

        if (leftPadding>0) {
            appendPadding(args,intoBuffer,leftPadding);
        }
        intoBuffer.append(messBuf);
        if (rightPadding>0) {
            appendPadding(args,intoBuffer,rightPadding);
        }
    }

    private void appendPadding(Object[] args, StringBuffer intoBuffer, int nPads) {
        if (padding==null) {
            while (nPads>0) {
                intoBuffer.append('\u00a0');  // &nbsp;
                --nPads;
            }
        } else {
            StringBuffer padBuf = new StringBuffer();
            // The padding message is formatted once per call and its whole text is appended nPads
            // times. A two-character padding such as "-=" with nPads 3 therefore adds "-=-=-=",
            // making the output wider than minWidth.
            padding.format(args,padBuf);
            String padStr = padBuf.toString();
            while (nPads>0) {
                intoBuffer.append(padStr);
                --nPads;
            }
        }
    }

}
