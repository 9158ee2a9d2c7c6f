package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.calneno.sapphire.beans.DisplayItem;

/**
 * This class provides a conversion layer between DisplayItem objects and their
 * internal object.
 * <p>
 * When a DisplayItem is set, its user object is stored in the subject; any
 * other value is stored unchanged.
 * <p>
 * Values read from the subject are returned unchanged.
 */
public class DisplayItemToUserObjectConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param subject
	 *            is an ValueModel
	 */
	public DisplayItemToUserObjectConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public void setValue(Object newValue) {
		if (newValue == null) {
			subject.setValue(null);
		} else if (newValue instanceof DisplayItem) {
			// Only the user object is kept; reads return it unwrapped unless a subclass maps it
			// back.
			subject.setValue(((DisplayItem) newValue).getUserObject());
		} else {
			subject.setValue(newValue);
		}
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		return subjectValue;
	}
}
