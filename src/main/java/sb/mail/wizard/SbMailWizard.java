/*
 * Drives a four-panel Swing wizard that mails either a record set or a deployed object's data.
 * Both entry points put a copy of the address book into a shared one-row record set (_row), build
 * the panel sequence around that row, show the dialog and start a timer whose ticks reset the
 * sequence state. Wizard buttons arrive in handleWizard. Finish goes through an IBOS callback to
 * doFinishAux, which either registers the deployed object for repeated mailing or calls sendEmail.
 * sendEmail turns the row's values into calls on SbMailManager.
 */
package sb.mail.wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import kiwi.ui.WizardView;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToHTML;
import sb.client.data.SbRecordSetUtilities;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.deploy.SbDeployObject;
import sb.deploy.SbDeploymentManager;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.logger.SbLogger;
import sb.mail.SbMailManager;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbTimed;
import sb.util.SbTimer;
import sb.util.SbUtilities;
import sb.wizard.SbWizardPanel;
import sb.wizard.SbWizardPanelSequence;

/** Wizard that allows a user to mail a SbRecordSet to someone
  * optionally they can save the configuration of this mailed
  * DeployLET and have it mailed at an interval.
*/
public class SbMailWizard {
   /**
    * Shared wizard parented on the application frame.
    */
   private static SbMailWizard __instance;

   public static synchronized SbMailWizard getInstance () {
      if (__instance == null) {
         __instance = new SbMailWizard (SbMessage.getApplicationFrame());
      }
      return __instance;
   }

   public SbMailWizard() {
      this(null);
   }

   /**
    * Parents the dialog on a JDialog or JFrame when one is given, otherwise creates an unowned
    * dialog. If building the one-row record set fails, the error is shown and _row stays null.
    */
   public SbMailWizard (Object oParent) {
      if (oParent instanceof JDialog) {
         _dialog = new JDialog((JDialog) oParent);
      }
      else if (oParent instanceof JFrame) {
         _dialog = new JDialog((JFrame) oParent);
      }
      else {
         _dialog = new JDialog();
      }
      _dialog.setTitle(MAIL_WIZARD_TITLE);
      try {
         // Each tag names one column of the row that every wizard panel reads and writes.
         String sDef = "<Name=DeployedObject>";
         sDef += "<Name=RecordSet>";
         sDef += "<Name=EMailAddresses>";
         sDef += "<Name=MailToAddresses>";
         sDef += "<Name=MailFromAddress>";
         sDef += "<Name=SubjectLine>";
         sDef += "<Name=SendAsLink>";
         sDef += "<Name=SendAttachment>";
         sDef += "<Name=SendWhen>";
         sDef += "<Name=StartAt>";
         sDef += "<Name=Message>";

         SbRecordSet rs = new SbRecordSetByRow (new SbFieldInfo (sDef));
         _row = new SbRecordSetRow (rs);
         rs.addRow (_row);
      }
      catch (Exception ex) {
         SbMessage.showMessageBox (ex, "Error initializing DeployLET EMail wizard");
      }
   }

   // Opens the wizard to mail any recordset
   public void sendRecordSet (SbRecordSet rs) throws SbException {
      ActionListener aList = new ActionListener () {
         public void actionPerformed (ActionEvent ae) {
            handleWizard (ae);
         }
      };
      try {
         _dialog.setTitle(MAIL_WIZARD_TITLE);
         _row.setColumnValue ("RecordSet", rs);
         _row.setColumnValue ("DeployedObject", null);

         //set the master address book in EMailAddresses
         SbRecordSet rsAddress = DataSourceManager.getInstance().getDatabase().getRecordSet("EMailAddresses");
         // Panels edit a copy; sendEmail writes it back to the database only when mail is actually
         // sent, so cancelling leaves the stored address book unchanged.
         rsAddress = SbRecordSetUtilities.makeCopy(rsAddress);
         _row.setColumnValue ("EMailAddresses", rsAddress);

         SbWizardPanelSequence sequence = new SbWizardPanelSequence ();

         // All four panels share _row and the same listener, so values entered on one panel are
         // what the later panels and sendEmail see.
         SbWizardPanel wizPanel = new SbWizardPanel ("EMail DeployLET To?", new Wiz_EMailTo(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Verify email package", new Wiz_Verify(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Send options", new Wiz_SendWhen(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Send EMail", new Wiz_Final(this), _row, aList);
         sequence.addPanel (wizPanel);

         _iPanelCount = 3;

         WizardView view = new WizardView (sequence);
         _btnFinish = view.getFinishButton();
         // Finish starts disabled.
         _btnFinish.setEnabled(false);
         view.addActionListener (aList);

         // The same dialog is reused across calls, so the previous wizard view is removed first.
         _dialog.getContentPane().removeAll();
         _dialog.getContentPane().add ("Center", view);
         _dialog.setSize (new Dimension (640, 480));
         SbUtilities.centerWindow (_dialog);
         _dialog.setVisible (true);

         // Each timer tick calls validateDataSource, which resets the state of whatever sequence
         // _sequence holds at that moment.
         SbTimed timed  = new SbTimed () {
            public void handleTimer (int iKey) {
               validateDataSource();
            }
         };
         SbTimer time = new SbTimer (timed, 0, 1000, true);
         time.start();

         _sequence = sequence;
         _viewWizard = view;
         _sequence.resetState();
         _dialog.setVisible (true);
      }
      catch (Exception ex) {
         throw new SbException (ex, "Error setting up EMail wizard");
      }
   }

   // Opens the wizard to mail a deployed object
   public void sendDeployLET (SbDeployObject deployLET) throws SbException {
      ActionListener aList = new ActionListener () {
         public void actionPerformed (ActionEvent ae) {
            handleWizard (ae);
         }
      };
      try {
         SbDeployObject deployedObject = deployLET;
         String sSource = deployLET.getDataSourceName();
         String sName = deployLET.getName();
         _dialog.setTitle(MAIL_WIZARD_TITLE + " -- " + sSource + "(" + sName + ")");
         _row.setColumnValue ("DeployedObject", deployedObject);
        
         //set the master address book in EMailAddresses
         SbRecordSet rsAddress = DataSourceManager.getInstance().getDatabase().getRecordSet("EMailAddresses");
         rsAddress = SbRecordSetUtilities.makeCopy(rsAddress);
         
         _row.setColumnValue ("EMailAddresses", rsAddress);

         SbWizardPanelSequence sequence = new SbWizardPanelSequence ();

         SbWizardPanel wizPanel = new SbWizardPanel ("EMail DeployLET To?", new Wiz_EMailTo(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Verify email package", new Wiz_Verify(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Send options", new Wiz_SendWhen(this), _row, aList);
         sequence.addPanel (wizPanel);

         wizPanel = new SbWizardPanel ("Send EMail", new Wiz_Final(this), _row, aList);
         sequence.addPanel (wizPanel);

         _iPanelCount = 3;

         WizardView view = new WizardView (sequence);
         _btnFinish = view.getFinishButton();
         _btnFinish.setEnabled(false);
         view.addActionListener (aList);

         _dialog.getContentPane().removeAll();
         _dialog.getContentPane().add ("Center", view);
         _dialog.setSize (new Dimension (640, 480));
         SbUtilities.centerWindow (_dialog);
         _dialog.setVisible (true);

         SbTimed timed  = new SbTimed () {
            public void handleTimer (int iKey) {
               validateDataSource();
            }
         };
         SbTimer time = new SbTimer (timed, 0, 1000, true);
         time.start();

         _sequence = sequence;
         _viewWizard = view;
         _sequence.resetState();
         _dialog.setVisible (true);
      }
      catch (Exception ex) {
         throw new SbException (ex, "Error setting up EMail wizard");
      }
   }

   /**
    * Looks up the data source by name and wraps it with the object name before opening the wizard.
    */
   public void sendDeployLET (String sName, String sSource) throws SbException {
      SbDeployObject deployedObject = new SbDeployObject(DataSourceManager.getInstance().getDataSource(sSource), sName);
      sendDeployLET(deployedObject);
   }

   // refresh the wizard state on each timer tick
   private void validateDataSource () {
      _sequence.resetState();
   }

   /**
    * Only "finish" and "cancel" act; "syncUI", "syncData" and any other command are ignored.
    */
   private void handleWizard (ActionEvent ae) {
      String sCommand = ae.getActionCommand();
      if (sCommand.equals ("finish"))
         doFinish();
      else if (sCommand.equals ("cancel"))
         doClose();
      else if (sCommand.equals ("syncUI") || sCommand.equals ("syncData")) {
      }
   }

   public JDialog getDialog () {
      return _dialog;
   }

   /**
    * Finish does not send directly: it registers an IBOS callback, and doFinishAux runs when
    * ibosResults is called, ignoring the result values passed to it.
    */
   private void doFinish () {
      try {
         SbIBOSRequestImpl request = new SbIBOSRequestImpl () {
            public void ibosResults (boolean bSuccess, int iRequestType,
                                     String sRequestTag, Vector vecParamsFromCaller,
                                     SbStringList hslResults) {
               doFinishAux();
            }
         };

         SbIBOS.getIBOS().registerCallBack (request, "", null);
      }
      catch (Exception ex) {
         SbMessage.showMessageBox (ex, "Error closing wizard");
      }
   }
   /**
    * Hides the dialog and then picks a path. With a non-empty SendWhen and a deployed object, the
    * object is registered for automatic mailing with the subject, schedule and To list, and
    * nothing is sent now. Otherwise, for example with a record set only or an empty SendWhen, the
    * mail goes out at once. If registering throws, the dialog is shown again with the error.
    */
   private void doFinishAux () {
      try {
         _dialog.setVisible(false);
         String sWhen = _row.getString ("SendWhen");

         // if sendwhen is set it will get mailed over and
         // over by the DeployLET auto scheduler
         if (sWhen != null && sWhen.length() > 0 && _row.getColumnValue ("deployedObject") != null) {
            SbDeployObject object = (SbDeployObject) _row.getColumnValue ("deployedObject");
            String sTo = _row.getString ("MailToAddresses");
            SbDeploymentManager.getInstance().registerDeployletForAutoEmail(object.getDataSourceName(), object.getName(), _row.getString ("SubjectLine"), sWhen, sTo);
         }
         else {
            sendEmail();
         }
      }
      catch (Exception ex) {
         _dialog.setVisible(true);
         SbMessage.showMessageBox (ex, "Error sending DeployLET");
      }
   }
   /**
    * dispose releases the window's native resources; the next sendRecordSet or sendDeployLET call
    * shows the same _dialog again.
    */
   private void doClose () {
      _dialog.setVisible(false);
      _dialog.dispose();
   }

   /**
    * Saves the edited address book before building the mail, so new addresses are kept even if
    * sending then fails. Errors are caught here, so doFinishAux's handler never sees send
    * failures.
    */
   public void sendEmail () {
      try {
         // save the new email addresses
         SbRecordSet rsNewAddresses = (SbRecordSet) _row.getColumnValue("EMailAddresses");
         DataSourceManager.getInstance().getDatabase().addRecordSet ("EMailAddresses", rsNewAddresses);
         DataSourceManager.getInstance().getDatabase().saveDatabase();

         SbDeployObject object = (SbDeployObject) _row.getColumnValue ("deployedObject");
         SbRecordSet rsData = null;
         if (object != null) {
            rsData = object.getDeployData();
         }
         else {
            rsData = (SbRecordSet) _row.getColumnValue("recordset");
         }

         // Get all those 'to' addresses
         SbStringList sbl = new SbStringList (_row.getString ("MailToAddresses"), ";");
         String[] asAddresses = sbl.getArray();

         String sFrom = _row.getString ("MailFromAddress");

         String sSubject = _row.getString ("SubjectLine");
         String sMsg = _row.getString ("Message");
         if (sMsg == null) {
            sMsg = "";
         }
         String sDeployLETText = "";

         // send the deploylet as html in the email,
         // or a link to it if they want send as link
         if (_row.getString ("SendAsLink").length() == 0 || object == null) {
            sDeployLETText = SbRecordSetToHTML.toHTMLTransform (rsData, sMsg);
         }
         else {
            // get IP
            String sMyAddress = InetAddress.getLocalHost().getHostAddress();

            // get port
            String sHTTP = "http://" + sMyAddress;
            sHTTP += ":" + SbOptions.getInstance().getServerListenPort();
            sHTTP += "/deployedObject.jsp?datasource=" + object.getDataSourceName();
            sHTTP += "&object=" + object.getName();
            String sHTML = "<html>";
            sHTML += "<h2>" + sMsg + "</h2>";
            sHTML += "<a href='" + sHTTP + "'>";
            sHTML += "View DeployLET";
            sHTML += "</a>";
            // In link mode the same link HTML becomes both the body text and the text written as
            // the attachment.
            sMsg = sHTML;
            sDeployLETText = sMsg;
         }

         // send deploylet as file
         if (_row.getString ("SendAttachment").length() > 0) {
            String sTempName = SbOptions.getInstance().getTempDir();
            sTempName += "/deployLETEmail.html";
            SbFile file = new SbFile (sTempName);
            file.setFileContents (sDeployLETText);
            file.writeFileOut();
            SbMailManager.getInstance().sendFile (sTempName, sSubject, sMsg, asAddresses, sFrom);
         }
         // sending html formatted letter now
         else {
            // Without an attachment, the embedded or link HTML is sent as a text/html body, one
            // message per address.
            SbMailManager.getInstance().sendMessage (sSubject, sDeployLETText, asAddresses, sFrom);
         }

         SbLogger.postMessage("EMail has been sent!", "status");
      }
      catch (Exception ex) {
         // Shows the dialog again so the user can correct the entries and retry.
         _dialog.setVisible(true);
         SbMessage.showMessageBox (ex, "Error sending DeployLET");
      }
   }

   JButton _btnFinish;
   JDialog _dialog;
   SbWizardPanelSequence _sequence;
   WizardView _viewWizard;
   public SbRecordSet _rsDeploy;
   public DataSource _source;
   /**
    * The single row of the record set built in the constructor; it holds all wizard state between
    * panels, doFinishAux and sendEmail.
    */
   SbRecordSetRow _row;
   int _iPanelCount;
   private static final String MAIL_WIZARD_TITLE = "DeployLET EMail Wizard";
}
