/*
 * Stand-in for the JDRing alarm scheduler com.jtheory.jdring (not served by any registry):
 * AlarmListener, told by the AlarmManager when its alarm goes off.
 */
package com.jtheory.jdring;

public interface AlarmListener
{
	public void handleAlarm(AlarmEntry entry);
}
