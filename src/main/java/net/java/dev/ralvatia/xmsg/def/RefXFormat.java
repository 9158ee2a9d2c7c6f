package net.java.dev.ralvatia.xmsg.def;

import java.text.ParseException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;

/**
 * XFormat implementation to handle reference to a message from a resource bundle
 */

public class RefXFormat implements StyledXFormat {

    private Message referencedMessage;
    private int[] argSource = null;
    private Message[] argMessages = null;
    private Object[] argLiterals = null;

    /**
     * The style is a bundle key followed by one comma-separated argument per argument of the
     * referenced message. Too many or too few arguments both fail.
     */
    public void init(String formatStyle, MessageParser mp) throws ParseException {

        if (formatStyle==null) {
            throw new ParseException("ref function requires arguments",0);
        }

        ResourceBundle bundle = mp.getBundle();
        if (bundle==null) {
            throw new ParseException("ref function requires a resource bundle",0);
        }

        CharIterator chItr = new CharIterator(formatStyle);

        String messageKey = mp.parseFormatStyle(chItr,",");

        String refMessage;
        try {
            refMessage = bundle.getString(messageKey);
        } catch (MissingResourceException mre) {
            throw new ParseException("key \""+messageKey+"\" not found in resource bundle",0);
        }

        // use MessageParser to determine the number and type of arguments expected by the nested message
        MessageParser nestedMp = new MessageParser(mp.getLocale(),mp.getBundle(),true);
        try {
            referencedMessage = nestedMp.parsePattern(refMessage);
        } catch (ParseException pe) {
            // the error offset refers to the referenced message, not to this format style
            throw new ParseException("error in referenced message: "+pe.getMessage(),0);
        }

        int iArg = 0;                                    // index of next argument from formatStyle
        int nExpectedArgs = nestedMp.getArgCount();
        int pos = 0;                                     // to supply reasonable offsets to ParseExceptions

        // run through the expected arguments, parsing one argument string from the formatStyle for each one

        while (chItr.current()!=CharIterator.DONE) {

            chItr.next();           // move past the ','
            pos = chItr.getIndex();

            if (iArg==nExpectedArgs) {
                throw new ParseException("too many arguments provided, referenced message expects "+nExpectedArgs,pos);
            }

            // an argString might be one of the following:
            //     - reference to an argument in the current message
            //     - a String, which matches the expected argument type of java.lang.Number
            //     - a more general Message, possibly containing argument references but only ever applied to
            //           arguments of type java.lang.String

            MessageParser.Arg expectedArg = nestedMp.getArg(iArg);
            String expectedArgType = expectedArg.getType();

            // argSource holds one entry per argument: a caller argument index, -1 for a nested
            // message, or -2 for a numeric literal. It grows 10 at a time.
            if (argSource==null) {
                argSource = new int[10];
            } else if (iArg==argSource.length) {
                int[] src = new int[argSource.length+10];
                System.arraycopy(argSource,0,src,0,argSource.length);
                argSource = src;
            }

            // Is the argument an argument reference?
            // Must determine whether this is an argument reference, or a more general Message, so we need to read the
            // whole argString anyway.

            boolean isArgRef = false;
            String argStr;
            try {
                argStr = mp.parseFormatStyle(chItr,",");
                CharIterator argChItr = new CharIterator(argStr);
                // Only an argument string that is exactly {n} counts as a reference. Something
                // like "{0}x" falls through and is parsed as a message.
                if (argChItr.current()=='{') {
                    argChItr.next();
                    int argNum = mp.parseArgNumber(argChItr);
                    if (argChItr.current()=='}' && argChItr.next()==CharIterator.DONE) {
                        isArgRef = true;
                        argSource[iArg] = argNum;
                        mp.setArgType(argNum,expectedArgType,0);  // col isn't correct, but at least points to right section
                    }
                }
            } catch (ParseException pe) {
                // shift the offset so it is relative to the whole format style
                throw new ParseException(pe.getMessage(),pos+pe.getErrorOffset());
            }

            // Is our expected arg of class java.lang.Number, and the argStr a valid Double value?
            // We store these as Doubles(not primitives), as we can pass them as arguments directly to our
            // referenced message's format method.

            boolean isLiteralDouble = false;

            // A non-reference argument in a Number slot must parse as a double, such as "2.5". It
            // is never treated as a message.
            if (!isArgRef && "java.lang.Number".equals(expectedArgType)) {
                Double d;
                try {
                    d = Double.valueOf(argStr);
                } catch (NumberFormatException nfe) {
                    throw new ParseException("argument "+iArg+" for referenced message is not a number",pos);
                }
                isLiteralDouble = true;
                if (argLiterals==null) {
                    argLiterals = new Object[argSource.length];
                } else if (iArg>=argLiterals.length) {
                    Object[] lt = new Object[argSource.length];
                    System.arraycopy(argLiterals,0,lt,0,argLiterals.length);
                    argLiterals = lt;
                }
                argLiterals[iArg] = d;
                argSource[iArg] = -2;
            }

            // Every other argument is a message formatted with the caller's arguments and passed
            // on as a String.
            if (!isArgRef && !isLiteralDouble) {
                if (argMessages==null) {
                    argMessages = new Message[argSource.length];
                } else if (iArg>=argMessages.length) {
                    Message[] m = new Message[argSource.length];
                    System.arraycopy(argMessages,0,m,0,argMessages.length);
                    argMessages = m;
                }
                argMessages[iArg] = mp.parsePattern(argStr);
                argSource[iArg] = -1;
            }

            ++iArg;
        }

        // pos is the start of the last argument read, or 0 if none were given.
        if (iArg<nExpectedArgs) {
            throw new ParseException("too few arguments provided, referenced message expects "+nExpectedArgs,pos);
        }

        // The arrays are trimmed to exactly iArg so format builds newArgs of the right length.
        // argLiterals and argMessages keep null entries at indexes that hold other kinds.
        if (argSource!=null && iArg!=argSource.length) {
            int[] src = new int[iArg];
            System.arraycopy(argSource,0,src,0,iArg);
            argSource = src;
            if (argLiterals!=null) {
                Object[] lt = new Object[iArg];
                System.arraycopy(argLiterals,0,lt,0,Math.min(iArg,argLiterals.length));
                argLiterals = lt;
            }
            if (argMessages!=null) {
                Message[] m = new Message[iArg];
                System.arraycopy(argMessages,0,m,0,Math.min(iArg,argMessages.length));
                argMessages = m;
            }
        }

    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {

        // argSource stays null only when the style supplied no arguments, which passes the count
        // check only for a referenced message that expects none.
        if (argSource==null) {
            referencedMessage.format((Object[])null,intoBuffer);
        } else {

            StringBuffer buff = null;

            Object[] newArgs = new Object[argSource.length];
            for (int i = 0; i<argSource.length; i++) {
                switch (argSource[i]) {
                    case -2:  // literal Double argument
                        newArgs[i] = argLiterals[i];
                        break;
                    case -1:  // argument is a message specific to this argument in the referencing message
                        // One buffer is reused across arguments; toString copies each result
                        // before the next reset.
                        if (buff==null) {
                            buff = new StringBuffer();
                        } else {
                            buff.setLength(0);
                        }
                        argMessages[i].format(args,buff);
                        newArgs[i] = buff.toString();                        
                        break;
                    default:
                        // The caller's argument is passed through unchanged, with its type
                        // registered by setArgType at parse time.
                        newArgs[i] = args[argSource[i]];
                }
            }
            referencedMessage.format(newArgs,intoBuffer);
        }
    }

}
