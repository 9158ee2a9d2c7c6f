/*
 * Applies a regular-expression substitution to the formatted text of a nested input message. init
 * parses "input/regex/replacement[/flags]" into three nested messages plus Pattern flags and a
 * global switch. When the regex message is a StaticMessage, its pattern is compiled once in init;
 * otherwise format compiles it on each call from the arguments. format renders the input and the
 * replacement, then writes the substituted text into the buffer.
 */
package net.java.dev.ralvatia.xmsg.def;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StaticMessage;
import net.java.dev.ralvatia.xmsg.StyledXFormat;

/**
 * XFormat implementation to handle subs function
 */

public class SubsXFormat implements StyledXFormat {

    private Message input;
    private Message regex;
    private Pattern regexPattern = null;   // only used if regex is a Static Message
    private Message replacement;
    private int flags;
    private boolean global;

    public void init(String formatStyle, MessageParser mp) throws ParseException {

        if (formatStyle==null) {
            throw new ParseException("subs function requires arguments",0);
        }

        CharIterator chItr = new CharIterator(formatStyle);

        // get the input/regex/replacement messages
        input = mp.parsePattern(mp.parseFormatStyle(chItr,"/"));
        // parseFormatStyle stops at '/' or at the end of the style, so reaching the end means the
        // separator is missing.
        if (chItr.current()!='/') {
            throw new ParseException("'/' and regular expression expected",chItr.getIndex());
        }
        chItr.next();
        regex = mp.parsePattern(mp.parseFormatStyle(chItr,"/"));
        if (chItr.current()!='/') {
            throw new ParseException("'/' and replacement expected",chItr.getIndex());
        }
        chItr.next();
        flags = 0;
        replacement = mp.parsePattern(mp.parseFormatStyle(chItr,"/"));
        global = false;

        // Each letter after the final '/' adds one Pattern flag. 'g' instead makes format replace
        // every match rather than only the first, and any other letter is rejected.
        if (chItr.current()=='/') {
            char ch;
            while ((ch=chItr.next())!=CharIterator.DONE) {
                switch (ch) {
                    case 'd':
                        flags |= Pattern.UNIX_LINES;
                        break;
                    case 'i':
                        flags |= Pattern.CASE_INSENSITIVE;
                        break;
                    case 'x':
                        flags |= Pattern.COMMENTS;
                        break;
                    case 'm':
                        flags |= Pattern.MULTILINE;
                        break;
                    case 's':
                        flags |= Pattern.DOTALL;
                        break;
                    case 'u':
                        flags |= Pattern.UNICODE_CASE;
                        break;
                    case 'c':
                        flags |= Pattern.CANON_EQ;
                        break;
                    case 'g':
                        global = true;
                        break;
                    default:
                        throw new ParseException("unknown flag '"+ch+"' to subs argument",chItr.getIndex());
                }
            }
        }

        // The pattern is compiled only after the flag loop, so the flags apply. A bad expression
        // throws PatternSyntaxException here rather than a ParseException.
        if (regex instanceof StaticMessage) {
            regexPattern = Pattern.compile(regex.toString(),flags);
        }
    }

    public void format(int argNumber, Object[] args, StringBuffer intoBuffer) {

        StringBuffer inputBuf = new StringBuffer();
        input.format(args,inputBuf);

        StringBuffer replacementBuf = new StringBuffer();
        replacement.format(args,replacementBuf);
        String replacementStr = replacementBuf.toString();

        Pattern patt;
        if (regexPattern!=null) {
            patt = regexPattern;
        } else {
            StringBuffer regexBuf = new StringBuffer();
            regex.format(args,regexBuf);
            patt = Pattern.compile(regexBuf.toString(),flags);
        }

        Matcher m = patt.matcher(inputBuf);
        while (m.find()) {
            // appendReplacement copies the text between matches and treats '$' group references
            // and backslash escapes in the replacement as special. A replacement built from
            // arguments that contain these characters therefore changes meaning.
            m.appendReplacement(intoBuffer,replacementStr);
            if (!global) {
                break;
            }
        }
        // appendTail copies the rest of the input; when nothing matches, the whole input is
        // written unchanged.
        m.appendTail(intoBuffer);
    }

}
