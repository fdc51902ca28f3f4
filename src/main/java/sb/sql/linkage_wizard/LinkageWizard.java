/*
 * Builds and shows a one-page wizard dialog that edits a row of the DataSource record set, either
 * found by name or newly created with default values. A separate wizard-data row passes three
 * things to the page: the data source row, its metadata and an isnew flag. Finish updates or
 * clears the metadata cache, replaces any stored row of the same name and saves all through
 * DataSourceManager. Cancel only disposes the dialog. A timer calls validateDataSource, which
 * resets the panel sequence state while row change events are off.
 */
package sb.sql.linkage_wizard;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import kiwi.ui.WizardView;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaData;
import sb.datasource.DataSourceMetaDataImplJDBC;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbTimed;
import sb.util.SbTimer;
import sb.util.SbUtilities;
import sb.wizard.SbWizardPanel;
import sb.wizard.SbWizardPanelSequence;

public
class  LinkageWizard
	
{
	/**
	 * Rows of the persisted DataSource record set; finish deletes and adds rows here before
	 * saving.
	 */
	SbRecordSet			_rsDataSource;
	SbRecordSetRow		_rowDataSource;
	SbRecordSetRow		_rowWizardData;
	
	JButton				_btnFinish;
	public JDialog		_dialog;
	SbWizardPanelSequence _sequence;

public
LinkageWizard(
	Window windowParent,
	String sName
	) 
	throws
		SbException
{
	// The wizard-data columns hold the edited row object (datasource), a DataSourceMetaData read
	// at finish (meta) and a string flag (isnew).
	SbRecordSet rsWizard = new SbRecordSetBasic(
		new SbFieldInfo("<Name=datasource><Name=meta><Name=isnew>")
		);
		
	_rsDataSource = 
		DataSourceManager.getInstance().getDatabase().
			getRecordSet("DataSource");
	_rowWizardData = new SbRecordSetRow(rsWizard);
	
	String sTitle = "Data Source Wizard";
	// Only the first row matching the name is used, and the title gets the name even if nothing
	// matched, e.g. "sales" gives "Data Source Wizard: sales".
	if (sName != null && sName.length() > 0)
	{
		Hashtable htQuery = new Hashtable();
		htQuery.put("name", sName);
		Vector vecRows = _rsDataSource.getAllRows(htQuery);
		if (vecRows.size() > 0)
		{
			_rowDataSource = (SbRecordSetRow)vecRows.get(0);
		}
		sTitle += ": " + sName;
	}
		
	// A new row gets an empty user and password and mysql as its type; if a name was given but no
	// row matched, that name is stored on the row and isnew is set to "false".
	if (_rowDataSource == null)
	{
		_rowDataSource = new SbRecordSetRow( _rsDataSource);
		_rowDataSource.setColumnValue("user", "");
		_rowDataSource.setColumnValue("password", "");
		_rowDataSource.setColumnValue("databasetype", "mysql");
		
		if (sName != null && sName.length() > 0)
		{
			_rowDataSource.setColumnValue("name", sName);		
			_rowWizardData.setColumnValue("isnew", "false");
		}
		else
		{
			_rowWizardData.setColumnValue("isnew", "true");
		}
	}

	_rowWizardData.setColumnValue("datasource", _rowDataSource);
		
	// Change events from the row stay off while the dialog is built and are switched back on after
	// the timer starts.
	_rowDataSource.setFireDataChange(false);

	SbWizardPanelSequence sequence = new SbWizardPanelSequence();
	sequence.addChangeListener(
		new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
			}
		}
	);
	
	ActionListener aList = new ActionListener()
	{
		public void actionPerformed(ActionEvent ae)
		{
			handleWizard(ae);
		}
	};

	// A null parent falls back to the application frame; a JFrame parent is used as is, and any
	// other window is cast to JDialog.
	if (windowParent == null)
	{
		_dialog = new JDialog(SbMessage.getApplicationFrame());
	}
	else if (windowParent instanceof javax.swing.JFrame)
	{
		_dialog = new JDialog((JFrame)windowParent);
	}
	else
	{
		_dialog = new JDialog((JDialog)windowParent);
	}
	
	_dialog.setTitle(sTitle);

	SbWizardPanel wizPanel = new SbWizardPanel(
		"Link to which table",
		new Wiz_LinkToTable(_dialog),
		_rowWizardData,
		aList
		);
	sequence.addPanel(wizPanel);
	WizardView view = new WizardView(sequence);
	// Finish starts disabled.
	_btnFinish = view.getFinishButton();
	_btnFinish.setEnabled(false);
	view.addActionListener(aList);
	_dialog.getContentPane().add("Center", view);
	_dialog.pack();
	_dialog.setSize(475, 375);
	SbUtilities.centerWindow(_dialog);
	_dialog.setVisible(true); 
	SbTimed timed = new SbTimed()
		{
			public void handleTimer(int iKey) 
			{
				validateDataSource();
			}
		};
		
	SbTimer time = new SbTimer(timed, 0, 1000, true);
	time.start();
	_rowDataSource.setFireDataChange(true);

	_sequence = sequence;
}

/**
 * The page and the wizard view share this listener; only finish and cancel act, while syncUI,
 * syncData and any other command do nothing.
 */
private
void
handleWizard (
	ActionEvent ae
	)
{
	String sCommand = ae.getActionCommand();
	if (sCommand.equals("finish"))
	{
		doFinish();
	}
	else if (sCommand.equals("cancel"))
	{
		doClose();
	}
	else if (sCommand.equals("syncUI"))
	{
	}
	else if (sCommand.equals("syncData"))
	{
	}
}

/**
 * The metadata cache is written, or removed by name when there is no metadata, before the record
 * set changes. Any stored row with the same name is deleted before the edited row is added, so
 * each name keeps a single row. The dialog closes only if the save succeeds; on an exception a
 * message box is shown and the dialog stays open.
 */
private
void
doFinish(
)
{
	SbMessage.println("Finish");

	try
	{
		boolean bIsNew = SbUtilities.getBoolean(
			_rowWizardData.getColumnValue("isnew")
			);
		
		String name = _rowDataSource.getString("name");
		DataSourceMetaData meta = (DataSourceMetaData)
			_rowWizardData.getColumnValue("meta");
			
		if (meta != null)
		{
			meta.writeToCache();
		}
		else
		{
			DataSourceMetaDataImplJDBC.removeAnyCache(name);
		}
		
		Hashtable ht = new Hashtable();
		ht.put("name", name);
		Vector vecRows = _rsDataSource.getAllRows(ht);
		if (vecRows.size() > 0)
		{
			SbRecordSetRow rowExist = (SbRecordSetRow)vecRows.get(0);
			_rsDataSource.deleteRow(rowExist);
		}
		
		_rsDataSource.addRow(_rowDataSource);
		DataSourceManager.getInstance().saveAll();
		
		_dialog.setVisible(false);
		_dialog.dispose();
	}
	catch (Exception e)
	{
		SbMessage.showMessageBox(e, "Error saving data source");	
	}
}

private
void
doClose(
)
{
	_dialog.setVisible(false);
	_dialog.dispose();
}

/**
 * Events are muted around resetState so that the reset does not fire row data-change
 * notifications.
 */
private
void
validateDataSource(
)
{	
	_rowDataSource.setFireDataChange(false);

	_sequence.resetState();
	_rowDataSource.setFireDataChange(true);
}

}
