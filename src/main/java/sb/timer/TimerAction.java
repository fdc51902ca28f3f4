/*
 * Implemented by the classes named in a timer row's Action column; a new instance is created for
 * each firing.
 */
package sb.timer;

import sb.util.SbException;

public interface TimerAction {
  public void handleEvent(TimerEvent te) throws SbException;
}
