/*
 * Callback told when a SbListBox choice is confirmed.
 */
package sb.client;

public interface SbListBoxListener {
  public void handleListBox(SbListBox hlb);
}
