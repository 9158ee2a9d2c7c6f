package com.calneno.xmsg;

import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * Xmsg format function that appends the simple class name of an argument.
 * 
 * This function looks up the <code>java.lang.Class</code> for an object and
 * appends the object.getClass().getSimpleName() to the output. If the object is null,
 * "(nullClass)" is appended. This is very useful for errors
 * because you may get an unexected class e.g. a String instead of your
 * intended/expected in the class cast error.
 */
public class ClassSimpleNameXFormat implements UnstyledXFormat {
	/**
	 * Create the format function with no initialization.
	 */
	public ClassSimpleNameXFormat() {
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
	 * Append to the buffer the simple class name of the object identified by
	 * argNumber. The simple class name is the name minus the package
	 * qualifiers.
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
		// Same marker text as ClassNameXFormat, so both report a bad index the same way.
		if (argNumber >= objects.length) {
			intoBuffer.append("(classIndexWrong)");
		} else if (objects[argNumber] == null) {
			intoBuffer.append("(nullClass)");
		} // endif null
		else {
			// Drops the package: "java.lang.String" becomes "String". An anonymous class has an
			// empty simple name, so nothing visible is appended.
			intoBuffer.append(objects[argNumber].getClass().getSimpleName());
		} // endelse non-null
	}// End format
}
