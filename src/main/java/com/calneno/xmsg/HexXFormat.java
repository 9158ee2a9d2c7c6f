package com.calneno.xmsg;

import java.text.ParseException;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.CharIterator;
import net.java.dev.ralvatia.xmsg.Message;
import net.java.dev.ralvatia.xmsg.MessageParser;
import net.java.dev.ralvatia.xmsg.StyledXFormat;
import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * Xmsg format function for hexadecimal output.
 * 
 * This function can format either Integer or Long objects in hexadecimal instead of the
 * default base-10.
 * The output will have a leading 0x, and will be followed
 * by the formatted number in hexadecimal.
 * Two forms are provided:
 * <ul>
 * <li>with a pattern argument -- the result of the pattern is interpreted as decimal and converted to hex</li>
 * <li>with a data reference -- the referenced Integer or Long is converted to hex</li>
 * </ul>
 * 
 * If the data object is null it appends "(null)" to the message. 
 * If the data is not an Integer or Long it appends the actual class name of the data
 * object.
 */
public class HexXFormat implements StyledXFormat, UnstyledXFormat {
	/** Cache to the message format. */
	private Message nestedMessage;

	/** Default constructor. Just initialize member variable. */
	public HexXFormat() {
		// Null means no pattern is cached; format checks this before using the pattern form.
		nestedMessage = null;
	}
	
	/**
	 * There is no local state to initialize: noop.
	 *
	 * @param l ignored
	 */
	@Override
	public void init(Locale l) {
	}
	
	/**
	 * Cache the supplied message in a message member instance variable.
	 * 
	 * @param formatStyle
	 *            String containing the sub-format style.
	 * @param mp
	 *            MessageParser used to parse the string.
	 * @exception ParseException
	 *                if formatStyle is null or cannot be parsed.
	 */
	@Override
	public void init(String formatStyle, MessageParser mp) throws ParseException {
		// A null style has no pattern to cache, so it is rejected at parse time rather than at
		// format time.
		if (formatStyle == null)
			throw new ParseException("hex function requires arguments", 0);
		CharIterator chItr = new CharIterator(formatStyle);
		// The style is read up to the first comma and parsed as a nested pattern. It is later
		// formatted against the same args that format receives.
		nestedMessage = mp.parsePattern(mp.parseFormatStyle(chItr, ","));
	}// End init


	/**
	 * If argNumber is not negative, append the data argument to the buffer in hexadecimal.
	 * Otherwise append the cached pattern's output interpreted as decimal and converted to hexadecimal.
	 * The output has a leading 0x and then the number in hex format.
	 *
	 * @param argNumber if zero or positive, an index into the objects array to get the data to format.
	 *   Otherwise the cached pattern formats a value in decimal and the number will be converted
	 *   to hex format; if it is not a number, the pattern output is appended unchanged.
	 * @param args Array of objects past to the format message.
	 * @param intoBuffer place to append the output.
	 */
	@Override
	public void format(
		int argNumber,
		Object[] args,
		StringBuffer intoBuffer) {
		// A negative argNumber selects the pattern form; zero or above reads the argument
		// directly.
		if(0 <= argNumber) {
			if (argNumber >= args.length) {
				intoBuffer.append("(idxWrong)");
			} else if (args[argNumber] == null) {
				intoBuffer.append("(null)");
			} else if (args[argNumber] instanceof Integer) {
				// toHexString treats the value as unsigned: 255 gives "0xff" and -1 gives
				// "0xffffffff".
				intoBuffer.append("0x").append(Integer.toHexString(((Integer)args[argNumber]).intValue()));
			} else if (args[argNumber] instanceof Long) {
				intoBuffer.append("0x").append(Long.toHexString(((Long)args[argNumber]).longValue()));
			} else {
				intoBuffer.append("(unknown class ").append(args[argNumber].getClass().getName()).append(")");
			}
		} else if(nestedMessage == null) {
			// This is the pattern form when init(String, MessageParser) never cached a pattern.
			intoBuffer.append("(null argument)");
		} else {
			StringBuffer msgBuf = new StringBuffer();
			nestedMessage.format(args, msgBuf);
			try {
				// The whole output must be a decimal long; e.g. "255" gives "0xff" and "-1" gives
				// "0xffffffffffffffff". Spaces or other characters make the parse fail.
				final long val = Long.parseLong(msgBuf.toString(), 10);
				intoBuffer.append("0x").append(Long.toHexString(val));
			} catch(NumberFormatException nfe) {
				// Non-numeric output is copied as is, without the 0x prefix.
				intoBuffer.append(msgBuf);
			}
		}
	}// End format.
}
