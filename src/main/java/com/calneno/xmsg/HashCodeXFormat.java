package com.calneno.xmsg;

import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * Xmsg format function that appends the hash code of an argument.
 * 
 * This function calls the <code>hashCode</code> method of the object and appends the output to the
 * output buffer. If the object is null, "(null)" is appended.
 * All objects have a hash code, but if the object does not implement hashCode, then
 * a default implementation specific to each JVM will be called. Beware that some JVM's
 * generate a hashCode based on the memory address of the object which will change from
 * one JVM execution to another. 
 */
public class HashCodeXFormat implements UnstyledXFormat {
	/**
	 * Create the format function with no initialization.
	 */
	public HashCodeXFormat() {
	}

	/**
	 * No-op, required to implement the interface.
	 * 
	 * @param l
	 *            Locale (unused)
	 */
	@Override
	public void init(Locale l) {
	}

	/**
	 * Append to the buffer the hash code of the object identified by argNumber.
	 *
	 * @param argNumber an index into the objects array to get the object.
	 * @param objects Array of objects past to the format message.
	 * @param intoBuffer place to append the format information
	 */
	@Override
	public void format(int argNumber, Object[] objects, StringBuffer intoBuffer) {
		// An index past the end appends a marker instead of throwing. The text differs from the
		// class-name formats' "(classIndexWrong)".
		if (argNumber >= objects.length) {
			intoBuffer.append("(indexWrong)");
		} else if (objects[argNumber] == null) {
			intoBuffer.append("(null)");
		} // endif null
		else {
			// The int is appended in decimal and keeps any minus sign; e.g. "a".hashCode() appends
			// 97.
			intoBuffer.append(objects[argNumber].hashCode());
		} // endelse non-null
	}// End format
}
