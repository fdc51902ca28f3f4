/*
 * Stand-in for the JDRing alarm scheduler com.jtheory.jdring (not served by any registry):
 * AlarmManager, a thread that wakes at each minute boundary and fires the listeners
 * of the alarms matching that minute (each on a thread of its own, so a slow one delays no other).
 */
package com.jtheory.jdring;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmManager
{
	List _listAlarms = new ArrayList();
	boolean _bDaemon;
	String _sName;

	public AlarmManager(boolean bDaemon, String sName)
	{
		_bDaemon = bDaemon;
		_sName = sName;
		Thread thread = new Thread(sName)
		{
			public void run()
			{
				runAlarms();
			}
		};
		thread.setDaemon(bDaemon);
		thread.start();
	}

	public AlarmEntry addAlarm(String sName, int iMinute, int iHour, int iDayOfMonth, int iMonth, int iDayOfWeek,
		int iYear, AlarmListener listener)
	{
		AlarmEntry entry = new AlarmEntry(sName, iMinute, iHour, iDayOfMonth, iMonth, iDayOfWeek, iYear, listener);
		synchronized (_listAlarms)
		{
			_listAlarms.add(entry);
		}
		return entry;
	}

	public boolean removeAlarm(AlarmEntry entry)
	{
		synchronized (_listAlarms)
		{
			return _listAlarms.remove(entry);
		}
	}

	public List getAllAlarms()
	{
		synchronized (_listAlarms)
		{
			return new ArrayList(_listAlarms);
		}
	}

	void runAlarms()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		while (true)
		{
			// wait for the next minute boundary, then fire what matches it
			cal.add(Calendar.MINUTE, 1);
			long lWait;
			while ((lWait = cal.getTimeInMillis() - System.currentTimeMillis()) > 0)
			{
				try
				{
					Thread.sleep(lWait);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
			// after a stall (suspend, clock change) go on from the current minute
			long lNow = System.currentTimeMillis();
			if (lNow - cal.getTimeInMillis() >= 60000)
			{
				cal.setTimeInMillis(lNow);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
			}
			fireAlarms(cal);
		}
	}

	void fireAlarms(Calendar cal)
	{
		List list = getAllAlarms();
		for (int i = 0; i < list.size(); i++)
		{
			final AlarmEntry entry = (AlarmEntry)list.get(i);
			if (entry.matches(cal))
			{
				Thread thread = new Thread(_sName + ": " + entry.getName())
				{
					public void run()
					{
						entry._listener.handleAlarm(entry);
					}
				};
				thread.setDaemon(_bDaemon);
				thread.start();
			}
		}
	}
}
