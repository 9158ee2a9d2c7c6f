/*
 * Shows Joda dates from the subject as month/day/year text and parses text written back into a
 * LocalDate. Date-times are cut to their date part for display. Parsing tries several patterns in
 * turn, and the first one that accepts the text decides the stored date.
 */
package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateToStringConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter[] dateFmtIn = {
		DateTimeFormat.forPattern("MM/dd/yy"), DateTimeFormat.forPattern("MM/dd/yyyy"),
		DateTimeFormat.forPattern("yyyy-MM-dd"), DateTimeFormat.forPattern("yyyy-MM-dd"),
		DateTimeFormat.forPattern("yyyy/MM/dd") };
	/**
	 * Display reuses the second input pattern, MM/dd/yyyy, so 15 March 2024 shows as "03/15/2024".
	 */
	private static final DateTimeFormatter dateFmtOut = dateFmtIn[1];

	public LocalDateToStringConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		} else if (subjectValue instanceof LocalDate) {
			return ((LocalDate) subjectValue).toString(dateFmtOut);
		} else if (subjectValue instanceof LocalDateTime) {
			return ((LocalDateTime) subjectValue).toLocalDate().toString(dateFmtOut);
		} else if (subjectValue instanceof DateTime) {
			return ((DateTime) subjectValue).toLocalDate().toString(dateFmtOut);
		} else {
			return subjectValue;
		}
	}

	@Override
	public void setValue(Object newValue) {
		if (newValue == null) {
			subject.setValue(null);
			return;
		}

		if (newValue instanceof String) {
			// Try each input format; unparseable text clears the value
			for (DateTimeFormatter fmt : dateFmtIn) {
				try {
					// The text is parsed in the default time zone and then reduced to a date, so
					// only the calendar fields of the text matter.
					DateTime dt = fmt.parseDateTime((String) newValue);
					if (dt != null) {
						subject.setValue(dt.toLocalDate());
						return;
					}
				} catch (java.lang.UnsupportedOperationException e) {
				} catch (java.lang.IllegalArgumentException e) {
				}
			}
			subject.setValue(null);
		} else {
			subject.setValue(newValue);
		}
	}
}
