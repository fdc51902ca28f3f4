/*
 * A Swing panel that shows one record set two ways: a form tab with a single current row, and a
 * table tab whose grid is built the first time that tab is selected. Building the panel wraps the
 * record set in a data model, installs the form, the toolbar and Ctrl+V paste, and then
 * setRecordset binds the record set and an optional data source. Navigation, grid selection, find,
 * paste, delete and new all end in viewRecord, which puts the chosen row into the shared model and
 * updates the "Row n of m" label. Save and refresh pass their work to
 * SbIBOS.getIBOS().registerCallBack as requests whose doProcess does the work.
 */
package sb.client.data;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sb.client.SbDataModel;
import sb.client.SbGrid;
import sb.client.SbTesterFrameGeneric;
import sb.client.dnd.SelectedRows;
import sb.client.field.SbFormDef;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.SbRecordSetDataSourceUpdateHandlerImpl;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.mail.wizard.SbMailWizard;
import sb.menu.JToolBarFromXML;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SbRecordSetViewer extends SbRecordSetViewerGUI implements SbTestImpl{

	DataSource			_source;
	public SbRecordSetViewable	_panelForm;
	SbDataModel			_model;
	/**
	 * Index of the displayed row. viewRecord(int) sets it only when the index is in range, and
	 * deleteCurrentRecord may step it back.
	 */
	int					_iCurrentRow;
	/**
	 * Null until the table tab is first selected, so every use checks for null first.
	 */
	SbGrid              _grid;
	JLabel				_labRowCount;
	protected JToolBarFromXML _toolbar;
	/**
	 * Rows matched by the last Find, and the position of the next match that findAgain will show.
	 */
	SbRecordSet 		_rsFind;
	int					_findIndex;
	SbRecordSet			_rs;
	/**
	 * Set by showDialog to the dialog that currently holds this panel.
	 */
	JDialog				_dialog;

	public SbRecordSetViewer() {
	}
	public SbRecordSetViewer(String sName, SbRecordSet rsToView) {
		this (sName, rsToView, null, null);
	}
	public SbRecordSetViewer(String sName, SbRecordSet rsToView, 
	  SbRecordSetViewable panelForm) {
		this(sName, rsToView, panelForm, null);
	}
	/**
	 * buildPanel must come first because setRecordset calls _model.setRecordSet, and _model is
	 * assigned in buildPanel.
	 */
	public SbRecordSetViewer(String sName, SbRecordSet rsToView, 
	  SbRecordSetViewable panelForm, DataSource source) {
		buildPanel(rsToView, sName, panelForm, source);
		setRecordset(rsToView, source);
	}

	/**
	 * No setRecordset call here, so _rs stays null and no table model is bound to the grid.
	 */
	public SbRecordSetViewer(String sName, SbDataModel model) {
		buildPanel( model, sName, null, null );
	}

	/**
 	* Build the panel based on a recordset by wrapping it in a data model
 	*/
	private void buildPanel(SbRecordSet drs, String sName, 
	  SbRecordSetViewable panelForm, DataSource source) {
		buildPanel(new SbDataModelRecordSetImpl(drs), sName, panelForm, source);
	}
	private void buildPanel(SbDataModel model, String sName, 
	  SbRecordSetViewable panelForm, DataSource source) {
		// Registered for WHEN_IN_FOCUSED_WINDOW, so Ctrl+V pastes wherever focus sits inside the
		// window.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_V,
		  ActionEvent.CTRL_MASK);
		ActionListener al = new ActionListener() {
		      public void actionPerformed(ActionEvent ae) {
				doPaste();
		      }
		};
		registerKeyboardAction(al, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Clears the previous form so that rebuilding through setRecordset(rs) replaces it instead
		// of adding a second one.
		_panelMain.removeAll();
		_model = model;
		_source = source;

		// With no form supplied, a default form is built over the same model that the grid uses.
		if (panelForm == null) {
			panelForm = new SbRecordSetPanelJGoodies(sName, _model);
		}
		_panelForm = panelForm;
		Component comp = _panelForm.getComponent();
		_panelMain.add( comp );

		_tabPanel.addChangeListener(
        		new ChangeListener(){
    			boolean bInitedTable = false;

	              	public void stateChanged(ChangeEvent e) {
    	                // Tab 0 is the form. It shows the grid's selected row, and a negative
    	                // index is ignored by viewRecord(int).
    	                int iSelected = _tabPanel.getSelectedIndex();
						if ( iSelected == 0 ) {
							SbUtilities.enableEditableComponents(true, _toolbar);
							int r = _grid.getSelectedRow();
							viewRecord(r);
						} else if ( iSelected == 1 ) { // table panel
							SbUtilities.enableEditableComponents(true, _toolbar);
							try {
								// The grid is created once, over the shared _model; later visits
								// to the tab reuse it.
								if ( _grid == null ) {
									_grid = new SbGrid(_model, false);
									_panelMainTable.removeAll();
									_panelMainTable.add(new JScrollPane(_grid));     
									// Re-lays out the panel so the newly added scroll pane is
									// sized and shown.
									invalidate();
									validate();
								} 
							}catch(Exception ex) {
								SbMessage.showMessageBox(ex);
							}
    	            bInitedTable = true;
						}
    	        } // stateChanged
   	        }// ChangeListener
        ); // _tabPanel.addChangeListener

		try {
			// Icons replace the tab titles. A failure here is only logged, so a missing image does
			// not stop the panel from being built.
			Icon icn = SbUtilities.getImageIcon("sheet.gif", true);
			_tabPanel.setIconAt(1, icn);
			_tabPanel.setTitleAt(1, "");
			icn = SbUtilities.getImageIcon("document.gif", true);
			_tabPanel.setIconAt(0, icn);
			_tabPanel.setTitleAt(0, "");
		} catch(Exception ex) {
			SbLogger.postMessage( ex );
		} // set icon to images with blank title

		try {

			_labRowCount = new JLabel("");
			_toolbar = new JToolBarFromXML("menu/results_toolbar.xml");
			// Inserted at index 0 so the row-count label sits first on the toolbar.
			_toolbar.add(_labRowCount, 0);
			add("North", _toolbar);
			_toolbar.setActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
					  	// Commands named in the toolbar XML are matched by exact string. Unknown
					  	// ones are logged, and an exception from any handler is shown in a message
					  	// box.
					  	String cmd = ae.getActionCommand();
						if ( cmd.equals("Next") ) {
							_btnNext_actionPerformed(ae);
    					} else if ( cmd.equals("Previous") ) {
							_btnPrevious_actionPerformed( ae );
    					} else if ( cmd.equals("Save") ) {
							_btnSave_actionPerformed( ae );
    					} else if ( cmd.equals("Delete") ) {
							_btnDelete_actionPerformed( ae );
    					} else if ( cmd.equals("Refresh") ) {
							_btnRefresh_actionPerformed( ae );
    					} else if ( cmd.equals("New") ) {
							_btnNew_actionPerformed( ae );
    					} else if ( cmd.equals("Find") ) {
							_btnFind_actionPerformed( ae );
    					} else if ( cmd.equals("Find Again") ) {
							findAgain();
    					} else if ( cmd.equals("Email") ) {
							SbMailWizard.getInstance().sendRecordSet(getSbDataModel().getRecordSet());
    					} else {
							SbLogger.postMessage("Unknown request: " + cmd);
    					}
					} catch (Exception e){
						SbMessage.showMessageBox(e);
					}
				}
			});

			if ( !_model.getRecordSet().isUpdateable() ) {
			}
		} catch (Exception e){
			SbLogger.postMessage(e);
		}

	   // Selects the table tab so the grid can be built, then shows the first row.
	   _tabPanel.setSelectedIndex(1);
	   viewRecord(0);
	}

	void _btnNew_actionPerformed(ActionEvent e) {
		createNewRecord();
	}
	public void doPaste() {
		try {
			// Reads the system clipboard in the first SelectedRows flavor, expecting a list of
			// SbRecordSetRow. Content in any other flavor lands in the UnsupportedFlavorException
			// branch.
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			List list = (List) clip.getContents(this).getTransferData(SelectedRows.flavors[0]);
			SbRecordSet rs = getSbDataModel().getRecordSet();
			int posted = 0;
			for ( int t=list.size(); posted < t; posted++) {
				SbRecordSetRow row = (SbRecordSetRow)list.get(posted);
				// Each pasted row is copied into a new row owned by the target record set and
				// appended. posted ends equal to the list size.
				SbRecordSetRow newRow = new SbRecordSetRow(rs,row);
				rs.addRow(newRow);

			}
			// Redisplays the current row so the label shows the new total.
			viewRecord(_iCurrentRow);
			SbLogger.postMessage("Rows posted: "+posted, "status");
		} catch(UnsupportedFlavorException use) {
			SbMessage.showMessageBox("Cannot paste at this time");
		} catch(Exception se) {
			SbMessage.showMessageBox(se,"Error during paste");
		}
	}
	void _btnFind_actionPerformed(ActionEvent e) {
		// A cancelled or empty answer ends the search with no change.
		SbRecordSet rs = getSbDataModel().getRecordSet();
		String find = SbMessageInputBox.askQuestion("find", "Find", null);
		if ( find == null || find.length() == 0 ) {
			return;
		}
		try {
			Hashtable ht = new Hashtable();
			String colNames[] = rs.getColumnNames().getArray(); 
			Vector vecAll = new Vector();
			// Runs one lookup per column, keyed "~" plus the column name, and concatenates the
			// results. A row that matches in two columns is therefore added once per column.
			for ( int c=0;c<colNames.length;c++ ) {
				ht.clear();
				ht.put("~"+colNames[c], find);
				vecAll.addAll(rs.getAllRows(ht));
			}
			// Matches are wrapped as a record set and the cursor resets, so the first findAgain
			// shows the first match.
			_rsFind = new SbRecordSetFromVectorRows(rs, vecAll); 
			_findIndex = 0;
			if (_rsFind.getTotalRowCount() == 0) {
				SbMessage.showMessageBox("No matches");
			} else {
				findAgain();
			}
		} catch (Exception ex){
			SbMessage.showMessageBox(ex);
		}
	}
	private void findAgain() {
		// The cursor is past the end once _findIndex reaches the count. With 3 matches, indices 0,
		// 1 and 2 are shown; on the fourth call 3+1 > 3 and the message appears.
		if (_rsFind == null || _findIndex+1 > _rsFind.getTotalRowCount()) {
			SbMessage.showMessageBox("No more matches");
		} else {
			try {
				SbRecordSetRow row = _rsFind.getRow(_findIndex++);
				// The row-based viewRecord locates the match in the grid so that the index and
				// label follow it.
				viewRecord(row);
			} catch(Exception e) {
				SbMessage.showMessageBox(e);
			}
		}
	}
	void _btnDelete_actionPerformed(ActionEvent e) {
		deleteCurrentRecord();
	}
	void _btnPrevious_actionPerformed(ActionEvent e) {
		// viewRecord ignores out-of-range indices, so Previous on row 0 leaves _iCurrentRow at 0.
		// The grid selection is then synced to whatever row is current.
		viewRecord(_iCurrentRow - 1);
		if ( _grid != null ) {
			_grid.setSelectedRow(_iCurrentRow);
		}
	}
	void _btnNext_actionPerformed(ActionEvent e) {
		viewRecord(_iCurrentRow + 1);
		if ( _grid != null ) {
			_grid.setSelectedRow(_iCurrentRow);
		}
	}
	public SbFormDef getFormDef() throws SbException {
		return _panelForm.getFormDef();
	}
	void _btnSave_actionPerformed(ActionEvent e) {
		SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {
			public void doProcess() {
				try {
					// The record set is read when the request is processed, not when the button
					// was pressed.
					SbRecordSet rs = getSbDataModel().getRecordSet();
					int i = 1;
					SbRecordSetUpdateHandler handler = null;
					if ( _source != null ) {
						handler = new SbRecordSetDataSourceUpdateHandlerImpl(rs,_source);
					}
					// An empty record set gets one blank row before saving, so there is a row to
					// save.
					if ( rs.getTotalRowCount() == 0 ) {
						SbRecordSetRow row = new SbRecordSetRow(rs);
						rs.addRow(row);
					}
					rs.saveData(handler);
				} catch(Exception e) {
					SbMessage.showMessageBox(e);
				}
			}
		});
	}

	void _btnRefresh_actionPerformed(ActionEvent ae) {
		try{
			SbRecordSet rs = getSbDataModel().getRecordSet();
			String sql = rs.getInfo().getSourceSQL();
			DataSource source = DataSourceManager.getInstance().getDataSource(
			  rs.getInfo().getDataSourceName() );
			String name = rs.getID();
			SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {
				// Re-reads the record set when processing, finds its data source by the name
				// stored in its info, reruns its source SQL under the same ID, and tags the new
				// set with the source name before rebinding it.
				public void doProcess(){
					try {
						SbRecordSet rs = getSbDataModel().getRecordSet();
						SbLogger.postMessage("Refreshing recordset: " + rs.getID());
						DataSource source = 
						  DataSourceManager.getInstance().getDataSource( 
						  rs.getInfo().getDataSourceName() );
						SbRecordSet rsNew = source.getSbDBConnection().createRecordSet(
						  rs.getID(), rs.getInfo().getSourceSQL());
						rsNew.getInfo().setDataSourceName( source.getName() );
						setRecordset(rsNew, source);
					} catch (Exception e) {
						SbMessage.showMessageBox(e, "Error while refreshing recordset");
					}
				}
			});
		} catch(Exception e) {
			SbMessage.showMessageBox(e, "Error refreshing data");
		}
	}
	public void setRecordset(SbRecordSet rs) throws SbException {
		// Rebuilds the panel with the default form, using the record set ID as the name, then
		// binds the data source recorded in the record set info.
		buildPanel(rs, rs.getID(), null, null);
		setRecordset(rs,
		  DataSourceManager.getInstance().getDataSource( 
		  rs.getInfo().getDataSourceName() ));
	}
	public void setRecordset(SbRecordSet rs, DataSource source) {
		_rs = rs;
		_model.setRecordSet(rs);
		_source = source;

		// The grid gets a new editable table model: a formatted one using the data source's
		// formatter when a source exists, and a plain one otherwise.
		if ( _grid != null ) {
			try {
				SbRecordSetTableModel model = null;
				if ( _source != null ) {
					model = new SbRecordSetTableModelFormatted(source.getFormatter(),rs);
				} else {
					model = new SbRecordSetTableModel(rs);
				}
				model.setReadOnly(false);
        		_grid.setModel( model );
				_grid.setAutoResizeMode( SbGrid.AUTO_RESIZE_ALL_COLUMNS);

				ListSelectionModel selMod = _grid.getSelectionModel();
				selMod.addListSelectionListener( new ListSelectionListener() {
					  public void valueChanged( ListSelectionEvent e ) {
						  // Reacts only once a selection change settles, then shows the selected
						  // grid row in the form.
						  if ( !e.getValueIsAdjusting() ) {
							 	int iRow = _grid.getSelectedRow();
								viewRecord( iRow );
							}
					  } // valueChanged
				}); // selModel.add... new ListSelectionListener
			} catch(SbException se) {
				SbMessage.showMessageBox(se); 
			}
		}
		try {
			// Re-shows the previous index against the new record set; an index now out of range is
			// ignored.
			viewRecord(_iCurrentRow);
		} catch(Exception e) {
			SbLogger.postMessage(e);
		}
		invalidate();
		validate();
	}

	public void addUserComponent(JComponent comp) {
		_toolbar.add(comp);
	}
	public SbRecordSetRow getSelectedRow() throws SbException {
		SbRecordSet rs = getSbDataModel().getRecordSet();
		// Returns the record set's row at _iCurrentRow.
		return rs.getRow( _iCurrentRow );
	}
	private void deleteCurrentRecord() {
		try {
			SbRecordSet rs = getSbDataModel().getRecordSet();
			// Does nothing when the current index lies outside 0 to count-1.
			if ( _iCurrentRow < 0 || _iCurrentRow > rs.getTotalRowCount() - 1 ) {
				return;
			}
			rs.deleteRow(_model.getRecordSetRow());
			// Deleting the last row moves back one. With 5 rows, deleting index 4 leaves 4 rows
			// and index 3. Deleting the only row gives -1, and viewRecord then shows "No rows".
			if ( _iCurrentRow > rs.getTotalRowCount() - 1 ) {
				_iCurrentRow--;
            }
            viewRecord(_iCurrentRow);
		} catch(SbException se) {
			SbMessage.showMessageBox(se,"Error removing record");
		}
	}
	public SbDataModel getSbDataModel() {
		return _model;
	}
	public JDialog getDialog() {
		return _dialog;
	}
	private void createNewRecord() {
		try {
			SbRecordSet rs = getSbDataModel().getRecordSet();
            SbRecordSetRow rowNew = new SbRecordSetRow(rs);
            // The new row is appended and flagged as new, then shown by taking the last row. The
            // row-based viewRecord finds its grid position.
            int iEndRow = rs.getTotalRowCount();
             
            rs.addRow( rowNew );
            rowNew.setIsNew( true );
			iEndRow = rs.getRowCount();
			viewRecord(rs.getRow(iEndRow-1));
		} catch(SbException se) {
			SbMessage.showMessageBox(se,"Error creating new record");
		}
	}
	
	public void viewRecord( SbRecordSetRow row ) {
		// Compares the grid's view rows by identity. On a match it delegates to the index form, so
		// _iCurrentRow and the label follow grid order.
		for ( int i = 0; _grid != null && row != null && i < _grid.getRowCount(); i++ ) {
			if ( _grid.getViewSbRow(i) == row ) {
				viewRecord(i);
				return;
			}
		}
		try {
			//set the fields
			_model.setRecordSetRow(row);
			if ( row != null ) {
				_labRowCount.setText("Row " + row.getRowNumber() + 
				  " of " + row.getRecordSet().getTotalRowCount());
			} else {
				_labRowCount.setText("No rows");
            }
		} catch(SbException se) {
			SbMessage.showMessageBox(se);
		}
	}

	public void viewRecord(int iRow) {
		try {
			SbRecordSetRow row;
			SbRecordSet rs = _model.getRecordSet();
			// An empty record set only updates the label and leaves the model's row untouched. An
			// out-of-range index changes nothing.
			if ( rs.getTotalRowCount() == 0 ) {
				_labRowCount.setText("No rows");
				return;
			}	else if ( iRow < 0 || iRow > rs.getTotalRowCount() - 1 ) {
				return;
			}
			_iCurrentRow = iRow;
			row = null;
			// With a grid, iRow is a view index, so the row shown matches the grid's ordering.
			// Without one, the model maps the row number.
			if ( _grid != null ) {
				row = _grid.getViewSbRow(iRow);
			} else {
				row = _model.getRowAtNumber(iRow);
			}

			_model.setRecordSetRow(row);
			// The label is 1-based: index 0 of 12 rows reads "Row 1 of 12".
			_labRowCount.setText("Row " + (iRow+1) + " of " + rs.getTotalRowCount());
		} catch(SbException se) {
			SbMessage.showMessageBox(se,"Error viewing record");
		}
	}
	public void showDialog( Window frame ) {
		showDialog( frame, null );
	}
	public void showFrame() {
		// Shows the panel in a new 640x480 frame, centered and titled with the record set ID.
		SbRecordSet rs = getSbDataModel().getRecordSet();
		String sTitle = "Record Set Viewer: " + rs.getID();
		JFrame frame = new JFrame(sTitle);
		frame.getContentPane().add("Center", this);
		frame.setSize(640,480);
		SbUtilities.centerWindow(frame);
		frame.setVisible(true);
	}
	public void showDialog( Window windowParent, Dimension dim ) {
		// A JDialog or Frame parent becomes the dialog owner. Any other window, or null, gives a
		// dialog with no owner.
		if ( windowParent instanceof JDialog ){
			_dialog = new JDialog( (JDialog)windowParent );
       } else if ( windowParent instanceof Frame ){
			_dialog = new JDialog( (Frame)windowParent );
       } else {
			_dialog = new JDialog();
       }
		SbRecordSet rs = getSbDataModel().getRecordSet();
		_dialog.setTitle("SbRecordSet Viewer: " + rs.getID());
		_dialog.getContentPane().add("Center", this);
		_dialog.pack();
		// A given size overrides the packed size.
		if ( dim != null ) {
			_dialog.setSize(dim);
		}
		SbUtilities.centerWindow(_dialog);
		_dialog.setVisible(true);
	}
	public void setFieldValues(SbRecordSetRow row) {
	}
	public void doTest(Object out, String sFromGUI) throws SbException {
		viewRecord(0);
	}
	public static void main(String[] args) {
		try {
			SbRecordSet rs;
			DataSource source = null;
			// With two arguments, the first names a data source and the second is a query run
			// synchronously. Otherwise the file named by the first argument is read as record-set
			// text, lines joined with newlines. With no arguments the args[0] access fails and the
			// error is shown in a message box.
			if ( args.length > 1 ) {
				source = DataSourceManager.getInstance().getDataSource(args[0]);
				rs = (SbRecordSet)DataSource.executeQuerySynchronous(source, "", args[1]).getResultObject();
			} else {
				rs = new SbRecordSetByRow(new SbFile(args[0]).getFileContents().toString("\n"));
			}
			new SbTesterFrameGeneric(new SbRecordSetViewer(rs.getID(), rs, null, source));
		} catch(Exception e) {
			SbMessage.showMessageBox(e, "Error opening the record-set viewer");
		}
	}
}
