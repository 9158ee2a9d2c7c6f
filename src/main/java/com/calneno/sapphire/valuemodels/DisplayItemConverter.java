package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.calneno.sapphire.beans.DisplayItem;

/**
 * Return some field of the DisplayItem: description, code, userObject
 */
public class DisplayItemConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	public enum FORMAT {
		/**
		 * Output the code
		 */
		CODE,
		/**
		 * Output the description
		 */
		DESCRIPTION,
		/**
		 * Output the UserObject
		 */
		USEROBJECT,
		/**
		 * Output the UserObject toString() value as a string
		 */
		USEROBJECT_AS_STRING
	};

	/**
	 * Format for text use FORMAT constants
	 */
	public FORMAT format = FORMAT.DESCRIPTION;

	/**
	 * Use FORMAT to control how the text will be generated
	 */
	public DisplayItemConverter(ValueModel subject) {
		this(subject, FORMAT.DESCRIPTION);
	}

	/**
	 * Use FORMAT to control how the text will be generated
	 */
	public DisplayItemConverter(ValueModel subject, FORMAT format) {
		super(subject);
		this.format = format;
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		}else if (subjectValue instanceof DisplayItem) {
			DisplayItem item = (DisplayItem) subjectValue;

			if (format == FORMAT.CODE) {
				return item.getCode();
			} else if (format == FORMAT.DESCRIPTION) {
				return item.getDescription();
			} else if (format == FORMAT.USEROBJECT) {
				return item.getUserObject();
			} else if (format == FORMAT.USEROBJECT_AS_STRING) {
				// A null user object gives null rather than the text "null".
				return item.getUserObject() == null ? null : item.getUserObject().toString();
			} else {
				// Reached only when format is null.
				throw new IllegalArgumentException("Invalid format type");
			}
		} else {
			// Values that are not DisplayItems, strings included, pass through unchanged.
			return subjectValue;
		}
	}

	/**
	 * Writes never reach the subject, so a bound editor cannot change it.
	 */
	@Override
	public void setValue(Object newValue) {
		// Read-only: values set here are ignored
	}
}
