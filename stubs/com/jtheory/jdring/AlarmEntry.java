/*
 * Stand-in for the JDRing alarm scheduler com.jtheory.jdring (not served by any registry):
 * AlarmEntry, a named alarm going off at the minutes that match its fields
 * (-1 = any; month 0-11; day of week 1-7, Sunday 1; year -1 = every year).
 */
package com.jtheory.jdring;

import java.util.Calendar;

public class AlarmEntry
{
	String _sName;
	int _iMinute;
	int _iHour;
	int _iDayOfMonth;
	int _iMonth;
	int _iDayOfWeek;
	int _iYear;
	AlarmListener _listener;

	AlarmEntry(String sName, int iMinute, int iHour, int iDayOfMonth, int iMonth, int iDayOfWeek, int iYear,
		AlarmListener listener)
	{
		check("minute", iMinute, 0, 59);
		check("hour", iHour, 0, 23);
		check("day of month", iDayOfMonth, 1, 31);
		check("month", iMonth, 0, 11);
		check("day of week", iDayOfWeek, 1, 7);
		if (iYear < -1)
			throw new IllegalArgumentException("Bad year: " + iYear);
		_sName = sName;
		_iMinute = iMinute;
		_iHour = iHour;
		_iDayOfMonth = iDayOfMonth;
		_iMonth = iMonth;
		_iDayOfWeek = iDayOfWeek;
		_iYear = iYear;
		_listener = listener;
	}

	static void check(String sField, int iValue, int iMin, int iMax)
	{
		if (iValue != -1 && (iValue < iMin || iValue > iMax))
			throw new IllegalArgumentException("Bad " + sField + ": " + iValue);
	}

	public String getName()
	{
		return _sName;
	}

	/** True when the alarm goes off at the minute the calendar is set to. */
	boolean matches(Calendar cal)
	{
		return matches(_iMinute, cal.get(Calendar.MINUTE))
			&& matches(_iHour, cal.get(Calendar.HOUR_OF_DAY))
			&& matches(_iDayOfMonth, cal.get(Calendar.DAY_OF_MONTH))
			&& matches(_iMonth, cal.get(Calendar.MONTH))
			&& matches(_iDayOfWeek, cal.get(Calendar.DAY_OF_WEEK))
			&& matches(_iYear, cal.get(Calendar.YEAR));
	}

	static boolean matches(int iWanted, int iValue)
	{
		return iWanted == -1 || iWanted == iValue;
	}

	public String toString()
	{
		return "minute=" + _iMinute + " hour=" + _iHour + " dayOfMonth=" + _iDayOfMonth + " month=" + _iMonth
			+ " dayOfWeek=" + _iDayOfWeek + " year=" + _iYear;
	}
}
