/*
 * Callback that decides whether a given SbNode is displayed.
 */
package sb.client;

public interface SbNodeLimiter {
	public boolean displayNode(SbNode hn);
}
