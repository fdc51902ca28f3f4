/*
 * Treats the event argument as a full URL, fetches it through SbUtilities and logs the response.
 * An SbException passes through unchanged, while other errors, such as a malformed URL, are
 * wrapped in an SbException.
 */
package sb.timer.action;

import java.net.URL;

import sb.logger.SbLogger;
import sb.timer.TimerAction;
import sb.timer.TimerEvent;
import sb.util.SbException;
import sb.util.SbUtilities;

public class RunJSP implements TimerAction {

  @Override
  public void handleEvent(TimerEvent te) throws SbException {
    try {
      String sScriptName = te.getArgument();
      SbLogger. postMessage("Running JSP file: "+sScriptName, "action_jsp");
      String sResult = SbUtilities.getResourceFromWebServer(new URL(sScriptName));
      SbLogger.postMessage("JSP Complete ->  "+sResult, "action_jsp");
    }
    catch (SbException se) { throw se; }
    catch (Exception e) {
      throw new SbException(e, "Error running JSP page");
    }
  }

}
