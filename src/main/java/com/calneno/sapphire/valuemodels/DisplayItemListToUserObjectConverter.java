package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.ValueModel;
import com.calneno.sapphire.beans.DisplayItem;

import java.util.Collection;

/**
 * This converter takes a list of DisplayItem's.  With the incomming UserObject it looks 
 * up the display item where the UserObject == DisplayItem.getUserObject.
 * 
 */
public class DisplayItemListToUserObjectConverter extends DisplayItemToUserObjectConverter {
	private static final long serialVersionUID = 1L;
	private final Collection<DisplayItem> source;

	/**
	 * 
	 * @param subject
	 *            is an ValueModel
	 * @param source
	 *            list of possible DisplayItem objects. The subject.getObject will be in source
	 */
	public DisplayItemListToUserObjectConverter(ValueModel subject, Collection<DisplayItem> source) {
		super(subject);
		this.source = source;
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (source != null) {
			for (DisplayItem item : source) {
				// Matches by identity, not equals; the first item wins, and a null subject value
				// matches an item whose user object is null.
				if (item.getUserObject() == subjectValue) {
					return item;
				}
			}
		}
		// With no match or a null source the raw subject value is shown. Writes use the parent,
		// storing a DisplayItem's user object.
		return subjectValue;
	}
}
