/*
 * Runs the script named by the event argument through SbScriptManager, passing no arguments. Any
 * exception it throws reaches the timer manager, which logs it.
 */
package sb.timer.action;

import sb.script.SbScriptManager;
import sb.timer.TimerAction;
import sb.timer.TimerEvent;
import sb.util.SbException;

public class RunScript implements TimerAction {

  @Override
  public void handleEvent(TimerEvent te) throws SbException {
    String sScriptName = te.getArgument();
    SbScriptManager.getInstance().executeScript(sScriptName, (Object[][])null);
  }

}
