package com.calneno.xmsg;

import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * Xmsg format function that appends the class name of an argument.
 * 
 * This function looks up the <code>java.lang.Class</code> for an object and
 * appends the class.getName() to the output. If the object is null,
 * "(nullClass)" is appended. This is very useful for errors because you may get an
 * unexected class e.g. a String instead of your intended/expected in the class
 * cast error.
 */
public class ClassNameXFormat implements UnstyledXFormat {
	/**
	 * Create the format function with no initialization.
	 */
	public ClassNameXFormat() {
	}

	/**
	 * No-op, required to implement the interface.
	 * 
	 * @param l
	 *            Locale (unused)
	 */
	public void init(Locale l) {
	}

	/**
	 * Append to the buffer the full class name of the object identified by
	 * argNumber.
	 * 
	 * @param argNumber
	 *            an index into the objects array to get the class.
	 * @param objects
	 *            Array of objects past to the format message.
	 * @param intoBuffer
	 *            place to append the format information
	 */
	@Override
	public void format(int argNumber, Object[] objects, StringBuffer intoBuffer) {
		// An index past the end appends a marker instead of throwing, so a bad message pattern
		// still yields readable text.
		if (argNumber >= objects.length) {
			intoBuffer.append("(classIndexWrong)");
		} else if (objects[argNumber] == null) {
			intoBuffer.append("(nullClass)");
		} // endif null
		else {
			// getName gives the binary name, e.g. "java.lang.String", or "java.util.Map$Entry" for
			// a nested class.
			intoBuffer.append(objects[argNumber].getClass().getName());
		} // endelse non-null
	}// End format
}
