package com.solrodor.services.stepsblock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar day in the device's time zone, written as "yyyy-MM-dd". Used as the key of StepSums.
 */
public class LocalDate implements Comparable<LocalDate> {

	private static final String PATTERN = "yyyy-MM-dd";

	private final int year;
	private final int month;
	private final int day;

	public LocalDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
	}

	public LocalDate(String date) {
		this(parse(date));
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat(PATTERN, Locale.US).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + date, e);
		}
	}

	public static LocalDate getToday() {
		return new LocalDate(new Date());
	}

	private Calendar toCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, 12, 0, 0);
		return cal;
	}

	/** The day that lies the given number of days before this one. */
	public LocalDate before(int days) {
		Calendar cal = toCalendar();
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return new LocalDate(cal.getTime());
	}

	public LocalDate tomorrow() {
		return before(-1);
	}

	public boolean isToday() {
		return equals(getToday());
	}

	/** The start of this day in the device's time zone. */
	public Date getDateValue() {
		Calendar cal = toCalendar();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal.getTime();
	}

	/** Day of the month, 1..31. */
	public int getDay() {
		return day;
	}

	@Override
	public int compareTo(LocalDate other) {
		if (year != other.year) return year < other.year ? -1 : 1;
		if (month != other.month) return month < other.month ? -1 : 1;
		return Integer.compare(day, other.day);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LocalDate)) return false;
		return compareTo((LocalDate) o) == 0;
	}

	@Override
	public int hashCode() {
		return (year * 13 + month) * 32 + day;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
