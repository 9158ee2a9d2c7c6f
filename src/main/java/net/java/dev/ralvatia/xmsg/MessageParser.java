package net.java.dev.ralvatia.xmsg;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * XMsg pattern parser.  This class parses patterns, but it parses them
 * pretty much cranking out XFormats.  In order to support named arguments
 * and argument type-checking, an instance of this class can be used to
 * collect the argument information needed to complete this type and name
 * checking.  Because it is used by XFormats during initialization, giving
 * the parser this capability is convenient.
 * <p>
 * Instances of this class are not thread safe.
 */
public class MessageParser
{
    private final ResourceBundle bundle;
    private final Locale locale;
    private final boolean keepArgInfo;
    
    // fields used to track statically provided argument information
    private final ArrayList argInfoList;
    
    /**
     * Creates a new parser to handle type and name handling.
     */
    public MessageParser(Locale locale, boolean keepArgInfo) {
        this(locale, null, keepArgInfo);
    }
    
    /**
     * Create a new parser to handle type and name handling.
     */
    public MessageParser(Locale locale, ResourceBundle bundle,
                         boolean keepArgInfo) {
        this.bundle = bundle;
        this.locale = (locale != null ? locale : Locale.getDefault());
        this.keepArgInfo = keepArgInfo;
        // The list exists only when argument information is kept. Every path that reads it checks
        // keepArgInfo first, and getArgInfo must not be called otherwise.
        this.argInfoList = (keepArgInfo ? new ArrayList() : null);
    }

    // accessor methods -----------------------------------------------------
    
    /**
     * Returns the locale to be used when parsing the message.
     */
    public Locale getLocale() {
        return locale;
    }
    
    /**
     * Returns the resource bundle in use, if any.  This may be used by
     * XFormats to access resources.
     */
    public ResourceBundle getBundle() {
        return bundle;
    }
    
    /**
     * Returns one more than the greatest argument number recorded for the
     * message pattern.  Therefore, if the message pattern had the
     * arguments <code>{2}</code> and <code>{5}</code>, this method would
     * return 6.  If there were no arguments, or argument information is
     * not being kept, this method would return 0.
     */
    public int getArgCount() {
        // The list size is one past the highest argument number seen, because getArgInfo also
        // creates entries for skipped numbers. {2} and {5} give 6.
        return (keepArgInfo ? argInfoList.size() : 0);
    }
    
    /**
     * Returns access to specific argument information.
     */
    public Arg getArg(int argNumber) {
        // ArrayList.get throws IndexOutOfBoundsException for a number at or beyond getArgCount().
        // A skipped number returns an entry with no name and no type.
        return (keepArgInfo ? (Arg)argInfoList.get(argNumber) : null);
    }
    
    // type setting method --------------------------------------------------
    
    /**
     * Checks, and possibly sets, the argument type.  We accept the most
     * specific type for an argument we can.  If neither type is some
     * subclass of the other, we throw an exception.
     */
    public void setArgType(int argNumber, String typeClassName, int offset)
        throws ParseException {
        // Without kept information no type is recorded and no conflict is ever reported.
        if (!keepArgInfo) return;
        
        ArgInfo argInfo = getArgInfo(argNumber);
        
        // in the event we have no type, or that the types match, accept
        // the new type, otherwise, see which one is more specific.
        if (argInfo.type == null || typeClassName == null
            || argInfo.type.equals(typeClassName)
            || Object.class.getName().equals(argInfo.type)
            || Object.class.getName().equals(typeClassName)) {
            // Object counts as no information. It never replaces a recorded type, and any type
            // recorded over Object is accepted, so {0} followed by {0,t} records the value class
            // for t.
            if (!Object.class.getName().equals(typeClassName))
                argInfo.type = typeClassName;
        } else {
            // Both classes are loaded through this class's loader without being initialized, so
            // the check runs no static initializers.
            ClassLoader cl = getClass().getClassLoader();
            Class currently, latest;
            try {
                currently = Class.forName(argInfo.type, false, cl);
                latest = Class.forName(typeClassName, false, cl);
            } catch (Exception e) {
                // Any failure to load either class, not only a missing class, ends parsing at the
                // offset of the type name.
                throw new ParseException("type for argument " + argNumber
                    + " does not match previous use, and failed to load"
                    + " both classes to determine if one can be convert to"
                    + " the other: " + e.getMessage(), offset);
            }
            
            // The kept type is the more specific of the two. Number then Integer switches to
            // Integer, and Integer then Number keeps Integer. Unrelated classes such as String and
            // Integer are an error.
            if (currently.isAssignableFrom(latest)) {
                // the new type is more specific, accept it.
                argInfo.type = typeClassName;
            } else if (latest.isAssignableFrom(currently)) {
                // do nothing, the existing type is kept
            } else {
                // none are assignable to the other, it's an error
                throw new ParseException("type for argument " + argNumber
                    + " does not match previous use, and neither can"
                    + " be converted to the other", offset);
            }
        }
    }
    
    // message parsing methods ----------------------------------------------
    
    /**
     * Parses the pattern into a <code>Message</code>.
     * @exception ParseException Pattern contains a syntax error.
     */
    public Message parsePattern(String pattern)
        throws ParseException {
        CharIterator chItr = new CharIterator(pattern);
        
        XFormat[] formats = null;
        int[] argNumbers = null;
        int nFormats = 0;
        
        boolean defaultFactoryRequired = false;
        
        char ch = chItr.current();
        // Each pass consumes exactly one part, either a run of literal text or one brace-enclosed
        // argument, and fills one slot of formats and argNumbers.
        while (ch != CharIterator.DONE) {
            XFormat format = null;
            boolean literalFound = false;
            
            // A pattern that is literal text only, where the first part reaches the end, returns a
            // StaticMessage before any array is allocated.
            if (ch != '{') {
                // must be a literal
                String literal = parseLiteral(chItr);
                
                // this should be very common, check for it and short-circuit
                // the process by returning a StaticMessage instance
                if (nFormats == 0 && chItr.current() == CharIterator.DONE)
                    return new StaticMessage(literal);
                
                format = new StaticXFormat(literal);
                literalFound = true;
            }
            
            // The arrays start at 10 slots and grow by 10, so the 11th part grows them to 20.
            // argNumbers always has the same length as formats.
            if (formats == null) {
                formats = new XFormat[10];
                argNumbers = new int[10];
            } else if (nFormats == formats.length) {
                // need to expand arrays
                XFormat[] newFormats = new XFormat[nFormats + 10];
                int[] newArgNums = new int[nFormats + 10];
                System.arraycopy(formats, 0, newFormats, 0, nFormats);
                System.arraycopy(argNumbers, 0, newArgNums, 0, nFormats);
                formats = newFormats;
                argNumbers = newArgNums;
            }
            
            if (literalFound) {
                formats[nFormats] = format;
                // -1 marks a literal part. Argument parts store their number, or -1 for a function
                // format.
                argNumbers[nFormats] = -1;
            } else {
                // parseArgument writes slot nFormats itself. The slot holds null when the argument
                // has no format type and the default factory is needed.
                if (parseArgument(chItr, formats, argNumbers, nFormats))
                    defaultFactoryRequired = true;
            }
            
            ch = chItr.current();
            // nFormats is counted only after the slot is filled, so it always equals the number of
            // stored parts.
            ++nFormats;
        }
        
        // An empty pattern never enters the loop and formats to the empty string.
        if (nFormats == 0) return new StaticMessage("");
        
        // Trimming makes the array lengths equal the part count, so 3 parts leave arrays of length
        // 3 instead of 10.
        if (nFormats != formats.length) {
            // need to trim arrays
            XFormat[] newFormats = new XFormat[nFormats];
            int[] newArgNums = new int[nFormats];
            System.arraycopy(formats, 0, newFormats, 0, nFormats);
            System.arraycopy(argNumbers, 0, newArgNums, 0, nFormats);
            formats = newFormats;
            argNumbers = newArgNums;
        }
        
        // more than one format part, or an argument part: this has to be
        // a DynamicMessage.
        
        DefaultXFormatFactory dxff = null;
        // The default factory is looked up only when some argument lacked a format type. A
        // configuration failure has no pattern position, so it is reported at offset 0.
        if (defaultFactoryRequired)
            try {
                dxff = Config.getInstance().getDefaultXFormatFactory(
                                                                locale);
            } catch (ConfigException cf) {
                throw new ParseException(cf.getMessage(), 0);
            }
        
        return new DynamicMessage(formats, argNumbers, dxff);
    }
    
    /**
     * Scans forward in the character iterator over a run of literal text
     * in the pattern.  This will handle quoted literals such as
     * <code>'eaten by a grue if misplaced'</code>.  Stops at '{'.
     * Upon return the CharIterator will point at the first recognized
     * special character, '{' or the end of the pattern.
     */
    private String parseLiteral(CharIterator chItr)
        throws ParseException {
        // Two quotes give one quote, and text between single quotes is copied verbatim with the
        // quotes dropped, so "it''s '{0}'" yields "it's {0}".
        StringBuffer sb = new StringBuffer();
        
        char ch = chItr.current();
        while (ch != '{' && ch != CharIterator.DONE) {
            if (ch != '\'') {
                sb.append(ch);
                ch = chItr.next();
                continue;
            }
            
            if ((ch = chItr.next()) == '\'') {
                // two quotes becomes one
                sb.append('\'');
                ch = chItr.next();
                continue;
            }
            
            // handle quoted substring.  If not closed, raise an error
            // pointing at the quote.
            
            int quotePos = chItr.getIndex() - 1;
            // The iterator is already one past the opening quote, which is why quotePos steps back
            // one. An empty pair never gets here because '' was taken as an escaped quote.
            do {
                if (ch == CharIterator.DONE)
                    throw new ParseException("unterminated quote", quotePos);
                sb.append(ch);
            } while ((ch = chItr.next()) != '\'');
            
            // Skip the closing quote; literal text may continue right after it.
            ch = chItr.next();
        }
        
        return sb.toString();
    }
    
    /**
     * Parse an argument.  Upon return, the CharIterator will point just
     * past the closing brace of the parsed argument.  The argNumber
     * will be stored at index <code>nFormats</code> of the argNumbers
     * array, and the XFormat will be stored at the same index of the
     * formats array.  Returns whether the default XFormat factory is
     * required.
     */
    private boolean parseArgument(CharIterator chItr,
                                  XFormat[] formats, int[] argNumbers,
                                  int nFormats)
        throws ParseException {
        // argStart is the position of '{', used to report an argument cut off by the end of the
        // pattern.
        int argStart = chItr.getIndex();

        char ch;
        if ((ch = chItr.next()) == CharIterator.DONE)
            throw new ParseException("unterminated brace", argStart);
        
        String formatType = null;
        String formatStyle = null;
        int formatTypeOffset = 0;
        int formatStyleOffset = 0;
        boolean defaultFactoryRequired = false;
        
        int argNumber;
        // Only a leading digit makes a numbered argument. Anything else is a function format,
        // whose type begins directly after '{'.
        if (Character.isDigit(ch)) {
            argNumber = parseArgNumber(chItr);
        } else {
            // no argument number: the part is a function format
            argNumber = -1;
        }
        
        // get the type and possibly style now.
        
        if (argNumber == -1 || chItr.current() == ',') {
            // Only numbered arguments have a comma before the type, so only then is one skipped.
            if (argNumber != -1) chItr.next();

            formatTypeOffset = chItr.getIndex();
            formatType = parseFormatType(chItr);
            
            // okay, we may have a style...
            if (chItr.current() != '}') {
                // parseFormatType returns only at '}' or ',', so anything but '}' here is the
                // comma.
                chItr.next(); // skip comma
                formatStyleOffset = chItr.getIndex();
                formatStyle = parseFormatStyle(chItr, null);

                // parseFormatStyle also stops at the end of the pattern, which leaves the argument
                // without a closing brace.
                if (chItr.current() == CharIterator.DONE)
                    throw new ParseException("missing closing brace",
                                             chItr.getIndex());
            }
        }
        
        // Every path reaching here leaves the iterator on '}'.
        chItr.next(); // skip closing '}'
        
        // if the argument number is known, create the argument xformat,
        // otherwise create a function xformat.
        
        XFormat xformat;
        if (argNumber != -1) {
            // if we have a format type, try to load it.  If we don't
            // we must install the default XFormat factory.
            if (formatType != null) {
                Config cf = Config.getInstance();
                               
                if (formatStyle != null) {
                    xformat = cf.createStyledXFormat(
                                    formatType, formatStyle, this,
                                    formatTypeOffset, formatStyleOffset);
                } else {
                    xformat = cf.createUnstyledXFormat(
                                    formatType, locale, formatTypeOffset);
                }

                // store the type information
                setArgType(argNumber, cf.findValueClass(formatType).getName(),
                           formatTypeOffset);
            } else {
                // The slot stays null, and the returned flag makes parsePattern load the default
                // factory. formatTypeOffset is still 0, but recording Object never raises an
                // error.
                defaultFactoryRequired = true;
                xformat = null;
                
                // cannot be more accurate than object without knowing type
                setArgType(argNumber, Object.class.getName(), formatTypeOffset);
            }

        } else {
            // Function formats have no argument number, so no type or name is recorded for them.
            Config cf = Config.getInstance();
            
            xformat = cf.createFunctionXFormat(
                           formatType, formatStyle, this,
                           formatTypeOffset, formatStyleOffset);
        }

        formats[nFormats] = xformat;
        argNumbers[nFormats] = argNumber;
        return defaultFactoryRequired;
    }
    
    /**
     * Get the numeric argument number.  After completion, the iterator will
     * refer to a location which will be '}' or ','.  If a name is present,
     * we parse it.  It will be an error if multiple names are used for the
     * same argument, or if the argument name is not a valid java identifier.
     * <p>
     * @param chItr The iterator to parse; initial character must be a digit.
     */
    public int parseArgNumber(CharIterator chItr)
        throws ParseException {
        char ch = chItr.current();

        // Checked again because this method is public and a caller may not have tested for a
        // digit.
        if (ch < '0' || ch > '9')
            throw new ParseException("argument number expected",
                                     chItr.getIndex());

        int argNumber = ch - '0';
        // Digits accumulate in base 10: "12" gives 1*10+2 = 12.
        while ((ch = chItr.next()) >= '0' && ch <= '9')
            argNumber = argNumber * 10 + ch - '0';
        
        // now the optional argument name
        if (Character.isJavaIdentifierStart(ch)) {
            // A name follows the digits with no separator, as in {3count} or {3count,t}, and
            // nameStart is its first character.
            int nameStart = chItr.getIndex();
            while (Character.isJavaIdentifierPart(ch = chItr.next()))
                ;

            if (ch == CharIterator.DONE)
                throw new ParseException("missing closing brace",
                                         chItr.getIndex());
            
            // A name must be followed by '}' or ','.
            if (ch != '}' && ch != ',')
                throw new ParseException("invalid argument name",
                                         chItr.getIndex());

            // Repeating the same name for an argument is allowed. A different name is an error
            // pointing just past the second name.
            if (keepArgInfo) {
                // remember the name, throwing an error if the argument
                // name contradicts another name used with the argument.

                String name = chItr.substring(nameStart, chItr.getIndex());
                ArgInfo argInfo = getArgInfo(argNumber);
                if (argInfo.name != null) {
                    if (!name.equals(argInfo.name))
                        throw new ParseException("argument " + argNumber
                            + " given conflicting names '" + argInfo.name
                            + "' and '" + name + "'", chItr.getIndex());
                } else {
                    argInfo.name = name;
                }
            }
        }

        // This also rejects anything other than '}', ',' or a name right after the digits.
        if (ch != '}' && ch != ',') 
            throw new ParseException("closing brace or comma expected",
                                     chItr.getIndex());

        return argNumber;
    }
    
    private String parseFormatType(CharIterator chItr)
        throws ParseException {
        char ch;
        // The type is a Java identifier ending at '}' or ',', and the iterator is left on that
        // character.
        if (!Character.isJavaIdentifierStart(ch = chItr.current()))
            throw new ParseException("invalid character in argument type",
                                     chItr.getIndex());
        
        int typeStart = chItr.getIndex();
        while (Character.isJavaIdentifierPart(ch = chItr.next()))
            ;
        
        if (ch == CharIterator.DONE)
            throw new ParseException("missing closing brace",
                                     chItr.getIndex());
        
        if (ch != '}' && ch != ',')
            throw new ParseException("invalid character in argument format type",
                                     chItr.getIndex());
        
        return chItr.substring(typeStart, chItr.getIndex());
    }

    public String parseFormatStyle(CharIterator chItr, String termChars)
        throws ParseException {
            
        char ch = chItr.current();
        // balanced brace count
        int braceLevel = 0;
        int styleStart = chItr.getIndex();
        // Reads raw text up to a '}' at brace level 0, the end of the pattern, or a termChars
        // character at level 0. Braces nest, so in {0,t,a{b}c} the style is "a{b}c". Quotes and
        // braces stay in the returned text.
        while ((braceLevel > 0 && ch != CharIterator.DONE)
               || (ch != '}' && ch != CharIterator.DONE
                   && ( termChars == null
                        || termChars.indexOf(ch) == -1))) {
                            
            // terminating characters are not recognized within
            // unbalanced braces
            if (ch == '{') {
                ++braceLevel;
            } else if (ch == '}') {
                --braceLevel;
            } else if (ch == '\'') {
                // Quoted text is skipped whole, so braces and termChars inside quotes neither
                // count nor stop the scan. The loop exits on the closing quote, and the step below
                // moves past it.
                int quotePos = chItr.getIndex();
                do {
                    if ((ch = chItr.next()) == CharIterator.DONE)
                        throw new ParseException("unterminated quote",
                                                 quotePos);
                } while (ch != '\'');
            }

            ch = chItr.next();
        }
        
        // The iterator is left on the stopping character, and the caller decides whether the end
        // of the pattern is an error.
        return chItr.substring(styleStart, chItr.getIndex());
    }
    
    // nested class for Arg implementation.  Only used if keeping argument
    // information.
    private class ArgInfo implements Arg {
        int argNumber;
        String name;
        String type;
        
        public String getName() {
            // An unnamed argument reports "arg" plus its number, such as "arg2".
            return (name != null ? name : "arg" + argNumber);
        }

        public boolean isArgumentNamed() {
            return name != null;
        }
    
        public String getType() {
            // An argument with no recorded type reports java.lang.Object.
            return (type != null ? type : Object.class.getName());
        }
    }

    public interface Arg {
        String getName();

        boolean isArgumentNamed();
    
        String getType();
    }
    
    private ArgInfo getArgInfo(int argNumber) {
        ArgInfo argInfo;
        // Missing numbers in between are created as well, so the list index always equals
        // argNumber. With size 1 and argNumber 3, entries 1, 2 and 3 are added and the one for 3
        // is returned.
        if (argNumber >= argInfoList.size()) {
            // there could be intervening indices, if so create
            // them at the same time.
            int i = argInfoList.size();
            do {
                argInfo = new ArgInfo();
                argInfo.argNumber = i;
                argInfoList.add(argInfo);
            } while (i++ < argNumber);
        } else {
            argInfo = (ArgInfo)argInfoList.get(argNumber);
            if (argInfo == null) {
                argInfo = new ArgInfo();
                argInfo.argNumber = argNumber;
                argInfoList.set(argNumber, argInfo);
            }
        }
        return argInfo;
    }
}
