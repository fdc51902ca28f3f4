/*
 * Carries a timer row's Name and argument values to a TimerAction.
 */
package sb.timer;

public class TimerEvent {
  String _sName;
  String _sArgument;
  
  public TimerEvent(String sName, String sArgument) {
    _sName = sName;
    _sArgument = sArgument;
  }
  public String getName() {
    return _sName;
  }
  public String getArgument() {
    return _sArgument;
  }
  
}
