/*
 * Lets a view work with a File while the subject stores a String. Text from the subject is wrapped
 * in a File, and a File written back is reduced to text chosen by format. Text that is written is
 * stored as is.
 */
package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.io.File;

public class StringToFileModelConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	public enum FORMAT {
		NAME_ONLY, DIRECTORY_ONLY, FULL_PATH
	};

	/**
	 * Only affects writes of File values; reads always wrap the full stored text.
	 */
	public FORMAT format = FORMAT.FULL_PATH;

	public StringToFileModelConverter(ValueModel subject) {
		this(subject, FORMAT.FULL_PATH);
	}

	public StringToFileModelConverter(ValueModel subject, FORMAT format) {
		super(subject);
		this.format = format;
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		} else if (subjectValue instanceof String) {
			return new File((String) subjectValue);
		} else {
			return subjectValue;
		}
	}

	@Override
	public void setValue(Object newValue) {
		if (newValue == null) {
			subject.setValue(null);
		} else if (newValue instanceof String) {
			subject.setValue((String) newValue);
		} else if (newValue instanceof File) {
			File file = (File) newValue;

			if (format == FORMAT.NAME_ONLY) {
				subject.setValue(file.getName());
			} else if (format == FORMAT.DIRECTORY_ONLY) {
				// Stores null when the File has no parent, e.g. new File("a.txt"), and a later
				// read then yields null rather than a File.
				subject.setValue(file.getParent());
			} else if (format == FORMAT.FULL_PATH) {
				subject.setValue(file.getPath());
			} else {
				throw new IllegalArgumentException("Invalid format type");
			}
		} else {
			// Any value other than null, a String or a File is rejected with its class name.
			throw new IllegalArgumentException("Invalid set class " + newValue.getClass().getName());
		}
	}
}
