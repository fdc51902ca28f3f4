/*
 * A Swing table built on TableView that wraps the caller's TableModel in a SbDefaultTableViewModel
 * at construction, remembers the unwrapped model, and, for models that describe typed columns,
 * installs per-column renderers, header tips and SbFormField editors. Construction runs
 * setUpColumns before doSetup, which fixes selection behaviour, row height and the Ctrl+C / Ctrl+V
 * bindings. Copy gathers the selected view rows into a SelectedRows clipboard object; paste reads
 * that list back and appends a copy of each row to the record set from getSbModel(). The _Editors
 * array, filled by setUpColumns or setSbEditor and indexed by column number, is read by
 * prepareEditor, doPasteAction and both getSbEditor lookups.
 */
package sb.client;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import sb.client.data.SbDataModelRecordSetImpl;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.dnd.DTListener;
import sb.client.dnd.SbDragAndDrop;
import sb.client.dnd.SelectedRows;
import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldDateRenderer;
import sb.client.field.SbFormFieldNumberRenderer;
import sb.client.field.SbFormFieldPasswordRenderer;
import sb.client.field.SbFormFieldPercentRenderer;
import sb.client.field.SbFormFieldText;
import sb.client.tableview.SbDefaultTableViewModel;
import sb.client.tableview.TableHeaderRenderer;
import sb.client.tableview.TableView;
import sb.client.tableview.TableViewAdapter;
import sb.client.tableview.TableViewModel;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbMessageableImpl;
import sb.util.SbUtilities;

public class  SbGrid extends TableView
{
	public static final int MODE_EDIT_INSTANT = 1;
	public static final int FLAG_NAV_ENTER = 1;
	
	boolean _bSortable;
	/**
	 * Set only when the constructor receives a SbDataTableModelImpl; otherwise it stays null.
	 */
	SbDataTableModelImpl _htmData;
	/**
	 * Null entries mean the column has no editor. The array stays null until setUpColumns or
	 * setSbEditor runs, and every reader here dereferences it.
	 */
	SbFormField [] _Editors;
	TableModel _tmOriginal;
	/**
	 * Lazily filled by getSbModel and reset to null by setModel so that it is derived again from
	 * the new model.
	 */
	SbDataModel _sbModel;
	/**
	 * Either this flag or a drag-and-drop listener makes the table stretch to the viewport height.
	 */
	boolean _fillScrollArea;
	DTListener _dtListener;
	
	/**
	 * The base class gets the wrapped view model while _tmOriginal keeps the caller's model;
	 * addListener is handed to setUpColumns, which attaches it to button and text-field editors.
	 */
	public SbGrid( TableModel htm, boolean bIsSortable , Object addListener)
	{
		super( new SbDefaultTableViewModel( htm, bIsSortable) );
		_bSortable = bIsSortable;
		_tmOriginal = htm;
		
		if( htm instanceof SbDataTableModelImpl )
		{
			_htmData = ((SbDataTableModelImpl) htm);
			((SbDataTableModelImpl) htm).addMouseListenerToHeaderInTable( this );
		}
		
		// A model that also listens to column-model changes is registered, so column moves and
		// resizes reach it.
		if( htm instanceof TableColumnModelListener )
		{
			getColumnModel().addColumnModelListener(
					(TableColumnModelListener) htm);
		}
		
		if( htm instanceof SbDataTableModelImpl )
		{
			setUpColumns( (SbDataTableModelImpl)htm, addListener );
		}
		
		// Only the final, non-adjusting event is forwarded, and it carries the event's lowest
		// changed index, not necessarily the new selection: moving the selection from row 2 to row
		// 5 reports 2.
		getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent arg0)
					{
						if( arg0.getValueIsAdjusting() )
							return;
						setSelectedRowNumberInternal( arg0.getFirstIndex());
					}
				});
		
		doSetup();
	}
	
	public void setSelectedRowNumberInternal( int row )
	{
	}
	
	/**
	* Default Constuctor - 0 record set with a read write model.
	*/
	public SbGrid()
	{
		this( new DefaultTableModel() );
	}


	public SbGrid( TableModel tm, boolean bIsSortable )
	{
		this( tm , bIsSortable,null );
	}

	public SbGrid( TableModel tm, Object objActionListener )
	{
		this( tm , true,objActionListener );
	}
	
	public SbGrid( TableModel tm )
	{
		this( tm , true );
	}
	
	/**
	 * _sbModel is set only after the delegated constructor returns, so any getSbModel call made
	 * during construction caches a model derived from getModel(), which this assignment then
	 * replaces.
	 */
	public SbGrid( SbDataModel sdm, boolean isReadOnly )
	{
		this( new SbRecordSetTableModel( sdm.getRecordSet(), isReadOnly ), true );
		_sbModel = sdm;
	}
	
	
	/**
	 * JTable.getColumn throws when no column has the identifier; here any exception yields null,
	 * which setUpColumns checks for and logs.
	 */
	public TableColumn getColumn(Object sId)
	{
		try
		{
			return super.getColumn( sId );
		} catch (Exception e)
		{
			TableColumnModel model = getColumnModel();
			int colCount = model.getColumnCount();
			int i = 1;
			return null;
		}
	}
	
	public void fillScrollArea( boolean yn )
	{
		_fillScrollArea = yn;
	}
	
	/**
	 * Without drag-and-drop or fill mode, JTable's default applies. Otherwise the table fills the
	 * viewport whenever the viewport is taller than the rows: a 400 px viewport over 250 px of
	 * rows returns true, while 600 px of rows returns false and the table scrolls.
	 */
	public boolean getScrollableTracksViewportHeight() 
	{
		if( _dtListener == null && ! _fillScrollArea )
			return super.getScrollableTracksViewportHeight();
		
		if( getParent() instanceof JViewport) 
		{
			return ( ((JViewport)getParent()).getHeight() > getPreferredSize().height);
		}            
		return false;
	}

	/**
	*	A replacement for JTable.setModel that 
	*  wraps your model in a TableViewModel
	*  automatically if it's not already wrapped.
	**/
	public void setModel( TableModel tm )
	{
		// Only a SbRecordSetTableModel is wrapped here; any other model that is not already a view
		// model is passed to the base class unchanged.
		_tmOriginal = tm;
		_sbModel = null;
		if( tm instanceof TableViewModel )
		{
			super.setModel( (TableViewModel) tm );
		} 
		else if( tm instanceof TableViewAdapter )
		{
			super.setModel( tm );
		}
		else if( tm instanceof SbRecordSetTableModel )
		{
			super.setModel( new SbDefaultTableViewModel( tm, _bSortable) );
			// the column structures may not match the new model, so configure its columns
			setUpColumns( (SbRecordSetTableModel) tm, null );
		}
		else
		{
			super.setModel( tm );
		}
	}

	public TableModel getModelOriginal()
	{
		return _tmOriginal;
	}
	
	/**
	 * A TableViewAdapter is unwrapped to reach its underlying model; if that is not an
	 * SbDataModel, a SbDataModelRecordSetImpl built on null is cached and returned until setModel
	 * clears it.
	 */
	public SbDataModel getSbModel()
	{
		if( _sbModel == null )
		{
			Object tm = getModel();
			if( tm instanceof TableViewAdapter )
				tm = ((TableViewAdapter)tm).getModel();
			if( tm instanceof SbDataModel )
				_sbModel = (SbDataModel)tm;
			else
				_sbModel = new SbDataModelRecordSetImpl( null );
		}
		return _sbModel;
	}
	
	/**
	* Some grids aren't really tables per se, but lists of a single item as a grid.
	* Call this with false to disable sorting on the grid if you need to.
	*/
	public void setSortable( boolean bSortable )
	{
		_bSortable = bSortable;
	}

	/**
	 * The row height grows by 15 px over its current value on each call, so 16 becomes 31 and a
	 * second call would give 46.
	 */
	public void doSetup()
	{
		setRowSelectionAllowed( true );
		setColumnSelectionAllowed( false );
		setAutoResizeMode( AUTO_RESIZE_OFF );
		setRowHeight( getRowHeight() + 15 );
		setColumnSelectionAllowed( false );
		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		
		// Ctrl+C copies the selected rows
		KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_C,  InputEvent.CTRL_MASK );
		ActionListener al = new ActionListener()
			{
				public void actionPerformed( ActionEvent ae ) { doCopyAction(); }
			};
		registerKeyboardAction( al , stroke, WHEN_FOCUSED );
		
		// Ctrl+V pastes the copied rows
		stroke = KeyStroke.getKeyStroke( KeyEvent.VK_V,  InputEvent.CTRL_MASK );
		al = new ActionListener()
		{
			public void actionPerformed( ActionEvent ae ) { doPasteAction(); }
		};
		registerKeyboardAction( al , stroke, WHEN_FOCUSED );
		
		// Ctrl+P is bound for the whole focused window to an action that does nothing, unlike the
		// copy and paste bindings, which need the table to have focus.
		stroke = KeyStroke.getKeyStroke( KeyEvent.VK_P,  InputEvent.CTRL_MASK );
		al = new ActionListener()
		{
			public void actionPerformed( ActionEvent ae ) { }
		};

		registerKeyboardAction( al , stroke, WHEN_IN_FOCUSED_WINDOW );
	}

	public void doCopyAction()
	{
		try
		{
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			// These are view indices; getSbRowAt maps each through the TableViewAdapter and yields
			// null for other models, so the list may contain nulls.
			int [] rows = getSelectedRows();
			
			List lrows = new ArrayList();
			for( int i=0; i<rows.length; i++ )
			{
				SbRecordSetRow row = this.getSbRowAt( rows[i] );
				lrows.add( row );
			}
			
			SelectedRows srows = new SelectedRows( lrows );
			// The SelectedRows object is passed as both the clipboard contents and its owner.
			clip.setContents( srows, srows );
			SbLogger.postMessage( "Rows copied: " + rows.length, "status" );
		}
		catch( Exception se )
		{
			SbMessage.showMessageBox( se, "Error while copying rows");
		}
	}
	
	public void doPasteAction()
	{
		// if it's based on a record set, check r/o flag	
		try
		{
			// getSbModel() fills _sbModel, so the cast on the next line reads the same object.
			if( getSbModel() instanceof SbRecordSetTableModel )
			{
				if( ((SbRecordSetTableModel)_sbModel).isReadOnly() )
					return;
	
			}
			else
			{
				// For other models, paste goes ahead only if at least one column has an editor;
				// _Editors must already be filled by setUpColumns or setSbEditor.
				boolean hasEditor = false;
				for( int i=0; i<_Editors.length; i++ )
				{
					if( _Editors[i] != null )
					{
						hasEditor = true;
						break;
					}
				}
	
				// can't paste if a trivial read only grid 
				if( ! hasEditor )
					return;
			}
		
			// can paste so do it
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

			Transferable tstuff = clip.getContents( this );
			// The clipboard must hold SelectedRows data; any other content throws and is shown as
			// a paste error.
			List list = (List) tstuff.getTransferData( SelectedRows.flavors[ 0 ] );
			
			SbRecordSet rs = getSbModel().getRecordSet();
			int t=list.size();
			int posted=0;
			for( ; posted<t; posted++ )
			{
				SbRecordSetRow row = (SbRecordSetRow) list.get( posted );
				
				// Each row is copied into a new row bound to this record set and appended, so
				// pasted rows always go to the end.
				SbRecordSetRow newRow = new SbRecordSetRow( rs, row );
				rs.addRow( newRow );
			}
			
			// Layout is refreshed before selecting. The index is total rows minus the pasted
			// count: 12 rows after pasting 3 gives index 9, the first appended row in record-set
			// order.
			invalidate();
			validate();
			
			// select the first pasted row
			setSelectedRow( rs.getTotalRowCount() - posted );
			SbLogger.postMessage( "Rows posted: " + posted, "status" );
		}
		catch( Exception se )
		{
			SbMessage.showMessageBox( se, "Error during paste");
		}
	}
	
	/**
	 * Only stores a listener built from dnd; its presence alone switches on viewport-height
	 * tracking.
	 */
	public void setEnableDragAndDrop( SbDragAndDrop dnd )
	{
		_dtListener = new DTListener( dnd );
	}
	
	public SbCell getLastHitCell()
	{
		return new SbCell( getSelectedRow(), getSelectedColumn() );
	}

	/**
	 * When the model is a SbGridSortingTableModel, the view row is translated through
	 * getRowTranslation; -1, meaning no edit, is returned unchanged.
	 */
	public int getEditingRow()
	{

		int iRow = super.getEditingRow();
		if( iRow > -1 )
		{
			TableModel tm = getModel();
			if( tm instanceof SbGridSortingTableModel )
			{
				return ((SbGridSortingTableModel) tm).getRowTranslation( iRow );
			}
		}

		return( iRow );
	}

	public int getSelectedRow()
	{
		// The lead index is the row last clicked or extended to, not the lowest selected row that
		// JTable returns by default; it is -1 when nothing has been selected.
		int ind = getSelectionModel().getLeadSelectionIndex();
		return ind;
	}
	
	public void setSelectedRow( int row )
	{
		// User MUST have set a selection model for this to work
		
		// a little overkill, but it forces the row to be selected right now.
		// like a doLayout on the table vs a repaint
		int col = getSelectedColumn();
		
		if( col == -1 )
			col = 0;
		
		// This replaces the whole selection with the single row and scrolls it into view in the
		// selected column, or column 0; an out-of-range row makes JTable throw
		// IllegalArgumentException.
		setRowSelectionInterval( row, row );
		setRowVisible( row, col );
	}
	
	public void repaintForce()
	{
		// Hiding the table around updateUI rebuilds its UI delegate and forces a full repaint.
		setVisible( false );
		updateUI();
		setVisible( true );
		
	}
	
	public void tableChanged( TableModelEvent e ) 
	{
		// The editor is removed without committing before the base class handles the change, so an
		// edit in progress is dropped rather than left over rows that may have changed.
		removeEditor();

		super.tableChanged( e );
	}

	public void setRowVisible( int iRow, int iCol )
	{
		scrollRectToVisible( getCellRect( iRow, iCol, true ) );
	}
	
	public boolean isCurrentEditValid() 
	{
		Component comp = getEditorComponent();
		return true;
	}
	
	/**
	 * Before the base class installs the editor, the field is told which row it edits: it comes
	 * from an SbFormFieldTableCellEditor, or else from _Editors at the given column. Failures are
	 * only logged, and editing goes on.
	 */
	public Component prepareEditor( TableCellEditor editor, 
		int row, int column )
	{
		try
		{
			if( editor instanceof SbFormFieldTableCellEditor )
			{
				SbFormField sfield = ((SbFormFieldTableCellEditor)editor ).getField();
				sfield.setRow( row );
			}
			else
			{
				Component c = (Component) _Editors[column];
			
				if( c instanceof SbFormField)
				{
					SbFormField hffi = (SbFormField) c;
					hffi.setRow( row );
				}
			}
		} 
		catch (Exception e)
		{
			SbMessage.println( e, "Error preparing SbGrid column editor: " + e.getMessage() );
		}

		Component comp = super.prepareEditor( editor, row, column );

		// Scrolls the cell being edited into view.
		scrollRectToVisible( getCellRect( row, column, true ) );

		return comp;
	}
	
	public void sort( int iCol, boolean bAcc )
	{
	}

	public void _requestFocus()
	{
	}

	public Object getAt( int iR, int iC )
	{
		return getModel().getValueAt( iR, iC );
	}
	
	public void setAt( int iRow, int iC, Object comp )
	{
		getModel().setValueAt(comp, iRow, iC);
	}

	/**
	 * Counts the model's columns, including hidden zero-width ones.
	 */
	public int getColumnCount_()
	{
		return( getModel().getColumnCount() );
	}

	public void setSbEditor( int which, SbFormField field )
	{
		// The array is sized on first use to the current column count; a larger index throws
		// ArrayIndexOutOfBoundsException.
		if( _Editors == null )
			_Editors = new SbFormField[ getColumnModel().getColumnCount() ];
		_Editors[ which ] = field;                             
				
		getColumnModel().getColumn( which ).setCellEditor( new SbFormFieldTableCellEditor( field ) );
	}

	public Object getSbEditor( String sName )
	{
		// Returns the first editor whose name matches ignoring case, or null after a debug message
		// when none does.
		for( int i = 0; i < _Editors.length; i++ )
		{
			if( _Editors[i] != null &&
				 _Editors[i].getName().equalsIgnoreCase( sName ) )
			{
				return( _Editors[i] );
			}
		}
		
		SbMessage.println( SbMessageableImpl.MSGTYPE_DEBUG, "Editor not found: " + sName );
		return null;
	}

	public Object getSbEditor( int iCol )
	{
		return( _Editors[ iCol ] );
	}


	/**
	 * getSelectedSbRow, getSbRowAt and getViewSbRow all resolve through
	 * TableViewAdapter.getViewRow and return null for any other model; this one uses the lead
	 * selection index.
	 */
	public SbRecordSetRow getSelectedSbRow()
	{
		TableModel tm = getModel();
		if( tm instanceof TableViewAdapter)
			return( ((TableViewAdapter)tm).getViewRow( getSelectedRow() ) );
		else
			return( null );

	}

	public SbRecordSetRow getSbRowAt( int row )
	{
		TableModel tm = getModel();
		if( tm instanceof TableViewAdapter)
			return( ((TableViewAdapter)tm).getViewRow( row ) );
		else
			return( null );
		
	}

	public SbRecordSetRow getViewSbRow( int row )
	{
		TableModel tm = getModel();
		if( tm instanceof TableViewAdapter)
			return( ((TableViewAdapter)tm).getViewRow( row ) );
		else
			return( null );
	}

	/**
	 * For each typed model column, it applies the width, hides the column if HIDDEN is 1, picks a
	 * renderer by type unless CUSTOMRENDERER is 1, sets the header tip, and creates an editor
	 * unless the model is read-only or the column is not editable. A second pass then builds every
	 * header tooltip.
	 */
	public void setUpColumns( SbDataTableModelImpl htmDataModel, Object actionListener )
	{
		if( htmDataModel == null )
			return;
		SbFormFieldNumberRenderer numberRenderer = null;
		SbFormFieldMoneyRenderer moneyRenderer = null;
		SbFormFieldPercentRenderer percentRenderer = null;
		SbFormFieldDateRenderer dateRenderer = null;
		// With bReuseRenderers false, each null check below still creates a fresh renderer for
		// every column.
		boolean bReuseRenderers = false;

		int iCol = 1;
		boolean bReadOnly = htmDataModel.isReadOnly();

		String asCols[] = htmDataModel.getColumns();
		if( asCols.length == 0 )
			return;
		
		// Replaces any earlier editor array, one slot per model column.
		_Editors = new SbFormField[ asCols.length ];

		TableModel tm = getModel();

		for( int i = 0; i < asCols.length; i++ )
		{
			String sType = htmDataModel.getColumnType( i );

			if( sType == null || sType.length() == 0 )
			{
				continue;
			}

			// Editability is taken from row 0 and then applied to the whole column.
			boolean bIsEditable = tm.isCellEditable( 0, i );
			int iHidden = SbUtilities.getInt( htmDataModel.getColumnProperty( i, "HIDDEN" ) );
			int iWidth = htmDataModel.getColumnWidth( i );
			TableColumn tc = getColumn( asCols[i] );

			if( tc == null )
			{
				SbLogger.postMessage("Column not found in model '" + asCols[i] + "'" );
				continue;
			}
			
			if( iWidth > 0 )
				tc.setPreferredWidth( iWidth );
			
			// Setting all four width bounds to 0 and clearing the header keeps the column
			// collapsed, so the user cannot drag it open.
			if( iHidden == 1 )
			{
				tc.setHeaderValue( "" );
				tc.setMinWidth( 0 );
				tc.setPreferredWidth( 0 );
				tc.setMaxWidth( 0 );
				tc.setWidth( 0 );
			}

			// the datamodel can block the default rendering of a column
			if( SbUtilities.getInt( htmDataModel.getColumnProperty( i, "CUSTOMRENDERER" ) ) != 1 )
			{
				if( sType.equalsIgnoreCase( "checkbox" ) )
				{
					tc.setCellRenderer( new SbCheckBoxRenderer() );
				}
				else if( sType.equalsIgnoreCase( "moneyfield" ) )
				{
					if( ! bReuseRenderers || moneyRenderer == null )
						moneyRenderer = new SbFormFieldMoneyRenderer();
					tc.setCellRenderer( moneyRenderer );
				}
				else if( sType.equalsIgnoreCase( "percentfield" ) )
				{
					if( ! bReuseRenderers || percentRenderer == null )
						percentRenderer = new SbFormFieldPercentRenderer();
					tc.setCellRenderer( percentRenderer );
				}
				else if( sType.equalsIgnoreCase( "passwordfield" ) )
				{
						tc.setCellRenderer( new SbFormFieldPasswordRenderer() );
				}
				else if( sType.equalsIgnoreCase( "numberfield" ) )
				{
					
					// A numberfield whose INPUTMASK is percent gets the percent renderer instead
					// of the number renderer.
					if( htmDataModel.getColumnProperty( i, "INPUTMASK" ).equalsIgnoreCase( "percent" ) )
					{
						if( ! bReuseRenderers || percentRenderer == null )
							percentRenderer = new SbFormFieldPercentRenderer();
						tc.setCellRenderer( percentRenderer );
					}
					else
					{
						if( ! bReuseRenderers || numberRenderer == null )
							numberRenderer = new SbFormFieldNumberRenderer();
						tc.setCellRenderer( numberRenderer );
					}
				}
				else if( sType.equalsIgnoreCase( "button" ) )
				{
					tc.setCellRenderer( new SbButtonRenderer() );
				}
				else if( sType.equalsIgnoreCase( "DateField" ) )
				{
					if( ! bReuseRenderers || dateRenderer == null )
						dateRenderer = new SbFormFieldDateRenderer();
					tc.setCellRenderer( dateRenderer );
				}
				else
				{
					tc.setCellRenderer( new DefaultTableCellRenderer() );
				}
			}

			String sTip = htmDataModel.getColumnProperty( i, "TOOLTIP" );

			if( sTip != null && sTip.length() > 0 )
			{
				Object colRenderer = tc.getHeaderRenderer();

				if( colRenderer instanceof JComponent )
					{
						((JComponent)colRenderer).setToolTipText( sTip );
					}
			}

			// Filter out column types that don't have editors
			if( bReadOnly || ! bIsEditable )
				continue;
				
			// A null field falls back to a plain SbFormFieldText editor.
			SbFormField hObj = htmDataModel.createSbFormField( i );

			try
			{
				if( hObj == null )
					hObj = new SbFormFieldText();

				// Checkbox fields are tested first, so they get a DefaultCellEditor, while other
				// form fields get the SbFormField wrapper.
				if( hObj instanceof JCheckBox )
				{
					tc.setCellEditor( new DefaultCellEditor( (JCheckBox) hObj ) );
				}
				else if( hObj instanceof SbFormField )
				{
					tc.setCellEditor( new SbFormFieldTableCellEditor( hObj ) );
				}
				else if( hObj instanceof JTextField )
				{
					tc.setCellEditor( new DefaultCellEditor( (JTextField) hObj ) );
				}
				else
				{
					throw new SbException( "No known editor could be created for grid field: " + sType );
				}
				// A field is stored only after a cell editor was installed for it.
				_Editors[ i ] = hObj;

				try
				{
					if( actionListener instanceof ActionListener &&
					hObj instanceof AbstractButton )
					{
						((AbstractButton)hObj).addActionListener(
							(ActionListener)actionListener );
					}

					// This branch casts a KeyListener to ActionListener, so the object must
					// implement both; a failed cast is caught and logged below.
					if( actionListener instanceof KeyListener &&
					hObj instanceof JTextField )
					{
						((JTextField)hObj).addActionListener(
							(ActionListener)actionListener );
					}

				}
				catch( Exception imea )
				{
					SbLogger.postMessage( imea );
				}

			}
			catch( Exception ea )
			{
				SbLogger.postMessage( ea );
			}
		}

		// set up tool tips
		String tipArray[] = new String[ asCols.length ];
		SbRecordSet rs = getSbModel().getRecordSet();
		for( int i = 0; i < asCols.length; i++ )
		{
			String sTip = htmDataModel.getColumnProperty( i, "Tooltip" );

			if( sTip == null || sTip.length() == 0 )
			{    
				try
				{
					if( rs != null )
					{
						SbRecordSetColumn col = rs.getColumn( SbUtilities.ifNullOrEmpty( asCols[i], htmDataModel.getColumnProperty( i, "BindName" ) ) );
						if( col != null )
							sTip = col.getDescription();
					}

					if( sTip == null || sTip.length() == 0 )
						sTip = asCols[i];
				}
				catch( SbException sb )
				{
					SbLogger.postMessage( sb );
				}
			}

			tipArray[i] = sTip;
		}
		
		// Tips apply only when the header's default renderer is a TableHeaderRenderer.
		TableCellRenderer  tcr = getTableHeader().getDefaultRenderer();
		if( tcr instanceof TableHeaderRenderer )
			((TableHeaderRenderer)tcr).setTipArray( tipArray );
	}

	/**
	* Remove the editor immediately. Happens automatically when values are stopCellEditing.
	* Use this method to flush and immediately
	*/
	public void flushChanges()
	{
		// Have to remove editor because the Editor does not cause
		// the table to update, the renderer does. So, secondary rows
		// that dont have the editor applied dont get for example the rownumber
		// fixed.
		TableCellEditor tce = getCellEditor();
		
		// editingStopped, which runs after this for any editor type, writes the current editor
		// value into the model and removes the editor.
		if( tce instanceof SbFormFieldTableCellEditor )
			((SbFormFieldTableCellEditor)tce).stopCellEditing();
		
		ChangeEvent ce = new ChangeEvent( this );
		editingStopped( ce );
	}
}
