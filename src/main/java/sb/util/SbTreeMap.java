/*
 * An empty class with only a no-argument constructor; it holds no state.
 */
package sb.util;

public class SbTreeMap {

	public SbTreeMap() {
	}
}
