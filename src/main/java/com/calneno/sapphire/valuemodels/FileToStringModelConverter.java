/*
 * Presents a File held by the subject as a String chosen by format, and turns text written back
 * into a File. Subject values that are not Files pass through as they are.
 */
package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.io.File;

public class FileToStringModelConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	public enum FORMAT {
		NAME_ONLY, DIRECTORY_ONLY, FULL_PATH
	};

	/**
	 * Public and mutable, so the format can change after construction; a null format makes any
	 * File read throw.
	 */
	public FORMAT format = FORMAT.FULL_PATH;

	public FileToStringModelConverter(ValueModel subject) {
		this(subject, FORMAT.FULL_PATH);
	}

	public FileToStringModelConverter(ValueModel subject, FORMAT format) {
		super(subject);
		this.format = format;
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		} else if (subjectValue instanceof File) {
			File file = (File) subjectValue;

			if (format == FORMAT.NAME_ONLY) {
				return file.getName();
			} else if (format == FORMAT.DIRECTORY_ONLY) {
				// getParent gives null when the path has no directory part, e.g. "a.txt"; for
				// "/tmp/a.txt" it gives "/tmp".
				return file.getParent();
			} else if (format == FORMAT.FULL_PATH) {
				return file.getPath();
			} else {
				throw new IllegalArgumentException("Invalid format type");
			}
		} else {
			return subjectValue;
		}
	}

	@Override
	public void setValue(Object newValue) {
		if (newValue == null) {
			subject.setValue(null);
		} else if (newValue instanceof String) {
			// The whole text becomes the File whatever the format, so under NAME_ONLY editing to
			// "b.txt" stores a File with no directory.
			subject.setValue(new File((String) newValue));
		} else {
			throw new IllegalArgumentException("Invalid set class " + newValue.getClass().getName());
		}
	}
}
