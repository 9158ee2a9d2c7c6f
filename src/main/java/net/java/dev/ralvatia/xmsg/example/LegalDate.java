package net.java.dev.ralvatia.xmsg.example;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>
 * A calendar day, such as a date of birth or the date of a contract, that
 * names the same day wherever it is read. It is held as midnight UTC of
 * that day, so the day never shifts with the reader's time zone.
 * </p>
 */
public class LegalDate
            implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final int year;
    private final int month;
    private final int day;

    /**
     * @param year the year, e.g. 2004
     * @param month the month, 1 for January to 12 for December
     * @param day the day of the month, from 1
     */
    public
    LegalDate(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Returns a new calendar in the UTC time zone set to midnight of this
     * day; changing it does not change the LegalDate.
     */
    public Calendar getAsCalendar()
    {
        Calendar cal = new GregorianCalendar(UTC);
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }
}
