/*
 * Formats Joda date values from the subject as text and parses edited text back into the same kind
 * of value. LocalDate shows as year/month/day, while LocalDateTime and DateTime show hours and
 * minutes. A DateTime is rendered as local time in its own zone, and that zone is taken from the
 * current value again when text is parsed.
 */
package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateTimeToStringConverter extends AbstractConverter {
	private static final long serialVersionUID = 1L;

	/**
	 * Minute precision: 15 March 2024 14:30:45 is shown as "2024/03/15 14:30", so the seconds are
	 * lost when that text is set back.
	 */
	private static final DateTimeFormatter dateFmtOut = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm");

	public LocalDateTimeToStringConverter(ValueModel subject) {
		super(subject);
	}

	@Override
	public Object convertFromSubject(Object subjectValue) {
		if (subjectValue == null) {
			return null;
		} else if (subjectValue instanceof LocalDate) {
			return ((LocalDate) subjectValue).toString("yyyy/MM/dd");
		} else if (subjectValue instanceof LocalDateTime) {
			return ((LocalDateTime) subjectValue).toString(dateFmtOut);
		} else if (subjectValue instanceof DateTime) {
			return ((DateTime) subjectValue).toLocalDateTime().toString(dateFmtOut);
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

		// Text typed into a bound field is parsed to the type of the current value; text that does
		// not parse clears the value, as in LocalDateToStringConverter.
		if (newValue instanceof String) {
			String text = (String) newValue;
			Object current = subject.getValue();
			Object parsed;
			try {
				if (current instanceof LocalDate) {
					// Uses the same pattern as the LocalDate display, so the shown text parses
					// back to the same date.
					parsed = DateTimeFormat.forPattern("yyyy/MM/dd").parseLocalDate(text);
				} else if (current instanceof DateTime) {
					parsed = dateFmtOut.withZone(((DateTime) current).getZone()).parseDateTime(text);
				} else {
					// Also reached when the subject holds null, so text typed into an empty model
					// becomes a LocalDateTime, or null if it does not parse.
					parsed = dateFmtOut.parseLocalDateTime(text);
				}
			} catch (IllegalArgumentException e) {
				parsed = null;
			}
			subject.setValue(parsed);
			return;
		}
		// Values that are not text, such as date objects, are stored without conversion.
		subject.setValue(newValue);
	}
}
