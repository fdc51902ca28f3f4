/*
 * Logs the event's name and argument and does nothing else, so a schedule can be tested without
 * side effects.
 */
package sb.timer.action;

import sb.logger.SbLogger;
import sb.timer.TimerAction;
import sb.timer.TimerEvent;
import sb.util.SbException;

public class EmptyAction implements TimerAction {
  @Override
  public void handleEvent(TimerEvent te) throws SbException {
    SbLogger.postMessage("Firing EmptyAction: " +te.getName()+"   argument: "+te.getArgument());
  }
}
