/*
 * Displays a Swing FileFilter held by the subject as its description text. Null and any other
 * value pass through unchanged, and the model refuses writes.
 */
package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import javax.swing.filechooser.FileFilter;

public class FileFilterToStringModelConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	public FileFilterToStringModelConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		} else if (subjectValue instanceof FileFilter) {
			return ((FileFilter) subjectValue).getDescription();
		} else {
			return subjectValue;
		}
	}

	@Override
	public void setValue(Object newValue) {
		// Every write fails, even a write of null, so this converter only suits read-only views
		// such as labels.
		throw new UnsupportedOperationException("Cannot set FileFilter in this manner");
	}
}
