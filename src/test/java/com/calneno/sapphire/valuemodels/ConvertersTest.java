/*
 * Drives the value-model converters through one ValueHolder subject. One test sets subject values
 * and reads what each converter shows. The other writes through the converters and checks what
 * reaches the subject, including values a converter must reject. A third test records the integer
 * states that ActionTrackingTrigger fires. JUnit creates a new instance for each test, so each
 * test gets its own holder.
 */
package com.calneno.sapphire.valuemodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.sapphire.beans.DisplayItem;
import com.calneno.sapphire.beans.SimpleDisplayItem;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;

/**
 * The value converters, both ways, and ActionTrackingTrigger.
 */
public class ConvertersTest
{
	/**
	 * The true flag makes the holder compare old and new values by identity, so setting an equal
	 * but distinct object still counts as a change.
	 */
	private final ValueHolder subject = new ValueHolder(null, true);

	/** Values the converter shows for each subject value. */
	private List<Object> shown(ValueModel conv, Object... subjectValues)
	{
		// Each value is set and the converter is read straight after, so the converter must
		// reflect the subject at once.
		final List<Object> out = new ArrayList<Object>();
		for (Object v : subjectValues)
		{
			subject.setValue(v);
			out.add(conv.getValue());
		}
		return out;
	}

	@Test
	public void convertersShowSubjectValues()
	{
		final File f = new File("/tmp/dir/pic.png");
		final Object other = 42;
		// Null shows as the first default and the empty string as the second; any other text
		// passes through unchanged.
		assertEquals(Arrays.asList("none", "blank", "x"), shown(new DefaultIfNullOrBlankConverter(subject, "none", "blank"), null, "", "x"));
		final DisplayItem item = new SimpleDisplayItem("C1", "First", 7);
		// CODE shows the item's code, and a value that is not a DisplayItem is shown unchanged.
		assertEquals(Arrays.asList("C1", other), shown(new DisplayItemConverter(subject, DisplayItemConverter.FORMAT.CODE), item, other));
		// With no format given, the converter shows the item's description, "First".
		assertEquals(Arrays.asList("First"), shown(new DisplayItemConverter(subject), item));
		// USEROBJECT gives the user object 7 itself, and USEROBJECT_AS_STRING gives the text "7".
		assertEquals(Arrays.asList(7, "7"), Arrays.asList(shown(new DisplayItemConverter(subject, DisplayItemConverter.FORMAT.USEROBJECT), item).get(0),
				shown(new DisplayItemConverter(subject, DisplayItemConverter.FORMAT.USEROBJECT_AS_STRING), item).get(0)));
		final Object user = new Object();
		final DisplayItem wrapping = new SimpleDisplayItem("U", "User", user);
		// Works in reverse: a user object is shown as the list item that wraps it, and an unknown
		// value is shown as itself.
		assertEquals(Arrays.asList(wrapping, other), shown(new DisplayItemListToUserObjectConverter(subject, Arrays.asList(item, wrapping)), user, other));
		// A file filter is shown by its description.
		assertEquals(Arrays.asList("Images", other), shown(new FileFilterToStringModelConverter(subject), new FileNameExtensionFilter("Images", "png"), other));
		// Shows, in order, the file name, the parent directory and the full path; a null file
		// shows as null.
		assertEquals(Arrays.asList("pic.png", "/tmp/dir", f.getPath(), null), Arrays.asList(
				shown(new FileToStringModelConverter(subject, FileToStringModelConverter.FORMAT.NAME_ONLY), f).get(0),
				shown(new FileToStringModelConverter(subject, FileToStringModelConverter.FORMAT.DIRECTORY_ONLY), f).get(0),
				shown(new FileToStringModelConverter(subject), f).get(0), shown(new FileToStringModelConverter(subject), (Object) null).get(0)));
		assertEquals(Arrays.asList(f, f), shown(new StringToFileModelConverter(subject), f.getPath(), f));
		// All three Joda types show only the date, as MM/dd/yyyy.
		assertEquals(Arrays.asList("03/04/2024", "03/04/2024", "03/04/2024"), shown(new LocalDateToStringConverter(subject),
				new LocalDate(2024, 3, 4), new LocalDateTime(2024, 3, 4, 23, 59), new DateTime(2024, 3, 4, 1, 0, DateTimeZone.forOffsetHours(-5))));
		// A date-only value shows without a time, date-times show as yyyy/MM/dd HH:mm, and null
		// stays null.
		assertEquals(Arrays.asList("2024/03/04", "2024/03/04 23:59", "2024/03/04 01:00", null), shown(new LocalDateTimeToStringConverter(subject),
				new LocalDate(2024, 3, 4), new LocalDateTime(2024, 3, 4, 23, 59), new DateTime(2024, 3, 4, 1, 0, DateTimeZone.forOffsetHours(-5)), null));
	}

	@Test
	public void convertersWriteBackToTheSubject()
	{
		final File f = new File("/tmp/dir/pic.png");
		final Object user = new Object();
		// Setting a display item stores only its user object in the subject.
		new DisplayItemToUserObjectConverter(subject).setValue(new SimpleDisplayItem("U", "User", user));
		assertSame(user, subject.getValue());
		// This converter writes nothing back, so the subject keeps its previous value.
		new DisplayItemConverter(subject).setValue("ignored");
		assertSame(user, subject.getValue());
		// Written values pass through unchanged; the defaults only affect what is shown.
		new DefaultIfNullOrBlankConverter(subject, "none").setValue("");
		assertEquals("", subject.getValue());
		// Text written to this converter becomes a File in the subject.
		new FileToStringModelConverter(subject).setValue("/a/b.txt");
		assertEquals(new File("/a/b.txt"), subject.getValue());
		// Writing a File stores only its name, or below only its directory, as text.
		new StringToFileModelConverter(subject, StringToFileModelConverter.FORMAT.NAME_ONLY).setValue(f);
		assertEquals("pic.png", subject.getValue());
		new StringToFileModelConverter(subject, StringToFileModelConverter.FORMAT.DIRECTORY_ONLY).setValue(f);
		assertEquals("/tmp/dir", subject.getValue());
		final LocalDateToStringConverter dates = new LocalDateToStringConverter(subject);
		// The two-digit year, the US form, the ISO form and the slash form with the year first all
		// give 4 March 2024.
		for (String text : new String[] { "03/04/24", "03/04/2024", "2024-03-04", "2024/03/04" })
		{
			dates.setValue(text);
			assertEquals(text, new LocalDate(2024, 3, 4), subject.getValue());
		}
		// Text that cannot be parsed sets the subject to null instead of throwing.
		dates.setValue("4th of March");
		assertNull(subject.getValue());
		final LocalDateTimeToStringConverter times = new LocalDateTimeToStringConverter(subject);
		// The subject is set first to a LocalDateTime and later to a DateTime. The test expects
		// the text written back to come out as that same type, and the DateTime round trip must
		// keep its -05:00 zone to compare equal.
		subject.setValue(new LocalDateTime(2024, 3, 4, 23, 59));
		times.setValue("2024/03/05 08:30");
		assertEquals(new LocalDateTime(2024, 3, 5, 8, 30), subject.getValue());
		final DateTime est = new DateTime(2024, 3, 4, 1, 0, DateTimeZone.forOffsetHours(-5));
		subject.setValue(est);
		times.setValue(times.getValue());
		assertEquals(est, subject.getValue());
		times.setValue("not a time");
		assertNull(subject.getValue());
		// Each converter is expected to reject the wrong kind of value with one of the two
		// exceptions. The fail call is reached only if nothing is thrown, and its AssertionError
		// is not caught here.
		for (Runnable bad : new Runnable[] { () -> new FileFilterToStringModelConverter(subject).setValue("x"),
				() -> new FileToStringModelConverter(subject).setValue(3), () -> new StringToFileModelConverter(subject).setValue(3) })
		{
			try
			{
				bad.run();
				fail("accepted a value it cannot convert");
			}
			catch (UnsupportedOperationException | IllegalArgumentException expected)
			{
			}
		}
	}

	@Test
	public void actionTrackingTriggerFiresEachStateEvenWhenRepeated()
	{
		final ActionTrackingTrigger trigger = new ActionTrackingTrigger();
		final List<Object> fired = new ArrayList<Object>();
		// Collects the new value of each event, in order.
		trigger.addValueChangeListener(e -> fired.add(e.getNewValue()));
		assertTrue(trigger.isSubmitable());
		trigger.setSubmitted();
		assertFalse(trigger.isSubmitable());
		trigger.setRunning();
		// The second setRunning fires null and then 2 again, so listeners see a repeated state as
		// a new change.
		trigger.setRunning();
		assertFalse(trigger.isSubmitable());
		final Exception boom = new Exception("boom");
		// The error state makes the trigger submittable again and keeps the message and the
		// exception.
		trigger.setErrorEncountered("failed", boom);
		assertTrue(trigger.isSubmitable());
		assertEquals("failed", trigger.getErrorMessage());
		assertSame(boom, trigger.getErrorException());
		trigger.setCompleted();
		trigger.setCancelled();
		// The expected codes are submitted 1, running 2, the null reset, running 2, error 5,
		// completed 3 and cancelled 4.
		assertEquals(Arrays.asList(1, 2, null, 2, 5, 3, 4), fired);
		try
		{
			// Only Integer values are accepted as a state.
			trigger.setValue("RUNNING");
			fail("accepted a non-Integer");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
