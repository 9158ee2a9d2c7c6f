package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

/**
 * Shows a replacement value when the subject holds null or a blank string,
 * without changing the subject. Values that are set are passed to the subject
 * unchanged.
 */
public class DefaultIfNullOrBlankConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	private final Object nullValue, blankValue;

	/** Use the same value for blanksand nulls */
	public DefaultIfNullOrBlankConverter(ValueModel subject, Object value) {
		this(subject, value, value);
	}

	public DefaultIfNullOrBlankConverter(ValueModel subject, Object nullValue, Object blankValue) {
		super(subject);
		this.nullValue = nullValue;
		this.blankValue = blankValue;
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return nullValue;
		} else if (subjectValue instanceof String && ((String) subjectValue).length() == 0) {
			return blankValue;
		} else {
			return subjectValue;
		}
	}

	@Override
	public void setValue(Object newValue) {
		subject.setValue(newValue);
	}


}
