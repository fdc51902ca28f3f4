/*
 * Schedules recurring jobs from two database tables, email deployments and timer events, on one
 * jdring AlarmManager owned by a lazily built singleton. The constructor opens a file log, creates
 * the manager, registers a database-change listener and loads the alarms. On each database change,
 * every alarm is removed and both tables are read again. Each alarm gets an anonymous listener
 * that captures its row's values and, when fired, either runs the deployment or reflectively
 * creates the named TimerAction and passes it a TimerEvent.
 */
package sb.timer;

import com.jtheory.jdring.AlarmEntry;
import com.jtheory.jdring.AlarmListener;
import com.jtheory.jdring.AlarmManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import sb.classloader.SbClassLoader;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceManager;
import sb.deploy.SbDeploymentManager;
import sb.logger.SbLogger;
import sb.logger.SbLoggerListenerImplFile;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbUtilities;

public class SbTimerManager {

  /**
   * Created on the first getInstance call. The constructor catches all its own exceptions, so a
   * failed start is only logged and this still returns an instance.
   */
  private static SbTimerManager __instance = null;
  public static SbTimerManager getInstance() {
    if (__instance == null)
      __instance = new SbTimerManager();
    return __instance;
  }

  AlarmManager _alarmManager;
  SbClassLoader _classLoader;
  
  private SbTimerManager() {
    _alarmManager = null;
    
    try {
      SbLogger.postMessage("Starting timer manager", "timer");
      
      String sLog = SbOptions.getInstance().getSbHome()+"/timer.txt";
      SbLogger.addLogListener(new SbLoggerListenerImplFile(sLog, "timer"));
      
      _alarmManager = new AlarmManager(true, "SbTimerManager");

      // Stopping must come before setup; otherwise the old database's alarms stay registered and
      // reloading the same rows adds a second copy of each.
      DataSourceManager.getInstance().getDatabase().addDataBaseChangeListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          stopAlarms();
          setupAlarms();
        }
      });
      setupAlarms();
    }
    catch (Exception e) {
      SbLogger.postMessage("Could not start SbTimerManager", "timer", e);
    }
  }

  /**
   * Removes each entry that getAllAlarms returns, logging it first. Any exception ends the loop
   * and is only logged, so some alarms may remain registered.
   */
  public void stopAlarms() {
    try {
      SbLogger.postMessage("Stopping all timer actions ...", "timer");
      java.util.List list =_alarmManager.getAllAlarms();
      int t = list.size();
      for (int i = 0; i < t; i++) {
        AlarmEntry ae = (AlarmEntry)list.get(i);
        SbLogger.postMessage("Stopping: "+ae.toString(), "timer");
        _alarmManager.removeAlarm(ae);
      }
    }
    catch (Exception e) {
      SbLogger.postMessage("Error while stopping alarms", "timer", e);
    }
  }
  

  /**
   * Email deployments are registered before timer actions. Each helper catches its own exceptions,
   * so a failure reading one table does not stop the other from loading.
   */
  public void setupAlarms() {
    try {
      setupEmailDeploy();
      setupTimerActions();
    } catch (Exception e)  { SbLogger.postMessage("Error while setting up alarms", "timer", e); }
  }

  /**
   * Registers one alarm for each row of SbEmailDeployment whose Disabled column is not true,
   * naming the alarm "DeployLET -> MailToAddresses".
   */
  private void setupEmailDeploy() {
    try {

      SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("SbEmailDeployment");
  
      for (int iR = 0; iR < rs.getTotalRowCount(); iR++) {
        SbRecordSetRow row = rs.getRow(iR);
        
        boolean bDisabled = SbUtilities.getBoolean(row.getColumnValue("Disabled"));

        if (bDisabled == false) {
        
          // "When" holds minute,hour,dayOfMonth,month,dayOfWeek,year; an empty token means any (-1)
          String sWhen = row.getString("When");
  
          // These are final so the listener can still read them when the alarm fires, long after
          // this loop has finished.
          final String sDataSource =    row.getString("DataSource");
          final String sDeployLET =     row.getString("DeployLET");
          final String sSubject =       row.getString("Subject");
          final String sTo =            row.getString("MailToAddresses");
          
          SbLogger.postMessage("Registering auto deployment: "+sDeployLET + " -> " + sTo, "timer");
          
          // A missing or empty token becomes "-1" before conversion; for example, "30,2,,,1,"
          // gives minute 30, hour 2 and day of week 1, with -1 for day of month, month and year.
          int iMinute =     SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 1, ",")));
          int iHour =       SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 2, ",")));
          int iDayOfMonth = SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 3, ",")));
          int iMonth =      SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 4, ",")));
          int iDayOfWeek =  SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 5, ",")));
          int iYear =       SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 6, ",")));
  
          _alarmManager.addAlarm(
            sDeployLET + " -> " + sTo, 
            iMinute, iHour, iDayOfMonth, iMonth, iDayOfWeek, iYear, 
            new AlarmListener() {
              public void handleAlarm(AlarmEntry entry) {
                SbLogger.postMessage("Deploying '"+sDeployLET+"' to '"+sTo+"'  (AlarmManager: "+_alarmManager+")", "timer");
                // Throwable is caught so a failed deployment is logged under "error" and never
                // escapes the alarm callback.
                try {
                  SbDeploymentManager.emailDeployLET(sDataSource, sDeployLET, sSubject, sTo);
                } catch (Throwable e) { SbLogger.postMessage("Error while auto deploying: " + sDeployLET, "error", e); }
              }
          });
        }
      }
    }
    catch (Exception e) {
      SbLogger.postMessage("Error registering email", "timer", e);
    }
  }
  
  

  /**
   * Registers one alarm for each enabled row of SbTimerEvent, using the row's Name as the alarm
   * name. If the record set is null, the method returns without logging anything.
   */
  private void setupTimerActions() {
    try {

      SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("SbTimerEvent");

      if (rs == null)
        return;

      for (int iR = 0; iR < rs.getTotalRowCount(); iR++) {
          SbRecordSetRow row = rs.getRow(iR);
          
          boolean bDisabled = SbUtilities.getBoolean(row.getColumnValue("Disabled"));
  
          if (bDisabled == false) {
          
            final String sName =        row.getString("Name");
            String sWhen =              row.getString("When");
      
            int iMinute =               SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 1, ",")));
            int iHour =                 SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 2, ",")));
            int iDayOfMonth =           SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 3, ",")));
            int iMonth =                SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 4, ",")));
            int iDayOfWeek =            SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 5, ",")));
            int iYear =                 SbUtilities.getInt(SbUtilities.ifNullOrEmpty("-1", SbUtilities.getToken(sWhen, 6, ",")));
      
            // Action must be the full name of a class that implements TimerAction and has a
            // no-argument constructor. The argument value reaches the action unchanged inside the
            // TimerEvent.
            final String sAction =      row.getString("Action");
            final String sArgument =    row.getString("argument");
      
            SbLogger.postMessage("Registering timer action: " + sName, "timer");
            
            _alarmManager.addAlarm(
              sName, 
              iMinute, iHour, iDayOfMonth, iMonth, iDayOfWeek, iYear, 
              new AlarmListener() {
                public void handleAlarm(AlarmEntry entry) {
                  SbLogger.postMessage("Firing timer event " + sName+" at "+SbUtilities.getDateStamp(), "timer");
                  try {
                    // The class is loaded through this listener's class loader and instantiated
                    // again on every firing, so no action state carries over between firings.
                    Class classAction = this.getClass().getClassLoader().loadClass(sAction);
                    TimerAction action = (TimerAction)classAction.newInstance();

                    TimerEvent te = new TimerEvent(sName, sArgument);
                    action.handleEvent(te);
                  } catch (SbException e) { 
                    // An SbException is logged with its whole message chain but no stack trace.
                    // Other failures, such as an unknown class or one that does not implement
                    // TimerAction, go to the next branch, which logs the stack trace.
                    SbLogger.postMessage("Error '"+e.getClass().getName()+"' firing event: " + sName + "\n"+e.getAllMessages().toString("\n"), "timer"); }
                  catch (Throwable e) { 
                    SbLogger.postMessage("Error '"+e.getClass().getName()+"' firing event: " + sName + "\n"+e.getMessage(), "timer", e); }
                }
            });
          }
      }
   }


    catch (Exception e) {
      SbLogger.postMessage("Error registering timer action", "timer", e);
    }
  }

  
  
  /**
   * The array has one more element than there are alarms: index 0 describes the manager and index
   * i+1 the i-th alarm, so two alarms give a length of 3.
   */
  public String[] getStatus() throws SbException {
    java.util.List list = _alarmManager.getAllAlarms();
    String[] status = new String[list.size()+1];
    status[0] = "AlarmManager: " + _alarmManager;
    int t = list.size();
    for (int i = 0; i < t; i++) {
      AlarmEntry ae = (AlarmEntry)list.get(i);
      status[i+1] = "Name: "+ae.getName() + ", " + ae.toString();
    }
    return status;
  }
  

  /**
   * On any failure, the exception's message is returned in place of the log text.
   */
  public String getLogText() {
    String text;
    try {
      String n = SbOptions.getInstance().getSbHome();
      text = new SbFile(new File(n, "timer.txt")).getFileContents().toString("\n");
    } catch (Exception e) {
      text = e.getMessage();
    }
    return text;
  }
  
  
  /**
   * Joining the current thread waits for that thread to end, which never happens, so the process
   * stays alive while the alarm manager fires.
   */
  public static void main(String[] args) {
    try {
      SbTimerManager.getInstance();
      Thread.currentThread().join();
    } catch (Exception e) {
      SbMessage.showMessageBox(e, "Error staring up SbTimerManager");
    }
  }


}
