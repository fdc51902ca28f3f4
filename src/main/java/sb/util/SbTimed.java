package sb.util;

/*
 * SbTimed
 * 
 * General Description
 * Callback fired by SbTimer.
 * 
 */
public interface SbTimed {
	public void handleTimer(int id);
}
