/*
 * compareTo returns a boolean from equals, not an int ordering.
 */
package sb.util;

public class SbStringComparable {

	public boolean compareTo(Object obj) {
		return this.equals(obj);
	}
}
