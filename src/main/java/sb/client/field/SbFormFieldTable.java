/*
 * Edits a small table of records as one form field whose value is an XML string. setProperties
 * takes the column definition from the default value, and createTable builds field info from it, a
 * record set with one empty row, an editable table model over that record set, and a grid in a
 * scroll pane above a footer of + and - buttons. The buttons add and delete rows in the shared
 * record set, and changes in the table model are forwarded to registered SbFormFieldListeners.
 * getFieldValue flushes pending grid edits before serializing, and setFieldValue swaps in a record
 * set parsed from XML.
 */
package sb.client.field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import sb.client.SbDataModel;
import sb.client.SbGrid;
import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.data.SbRecordSetToXML;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

//-------------------------------------------------------------------------------
public class SbFormFieldTable extends JPanel
  implements
    SbFormField,
    ActionListener,
    SbTestImpl
{
  /**
   * Set from the properties' name, not from the column definition.
   */
  String _sTableName;
  /**
   * Column definition taken from the default value, such as the two bracketed Name/Type entries
   * built in main.
   */
  String _sTableCols;
  SbDataModel _model;
  SbGrid _table;
  /**
   * Record set that the grid shows and the buttons edit; setFieldValue replaces it with a parsed
   * one.
   */
  SbRecordSet _rsData;
  SbFieldInfo _fields;
  int x;
  int y;
  int w;
  int h;
  SbFormFieldProperties _properties;



  static Font fntLabFont = new Font("Arial", Font.PLAIN, 12);

//-------------------------------------------------------------------------------
  public SbFormFieldTable()
  {
  }

//-------------------------------------------------------------------------------
  public SbFormFieldTable(SbFormFieldProperties props)
  {
    // The whole UI is built by setProperties, so a field made with the no-arg constructor has no
    // grid or record set until setProperties is called.
    this();
    setProperties(props);
  }

//-------------------------------------------------------------------------------
  private void createTable() throws SbException
  {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEtchedBorder());
    this.setPreferredSize(new Dimension(300, 150));
    
    String sFormDef = _sTableCols;
    _fields = new SbFieldInfo(sFormDef);
    _rsData = new SbRecordSetBasic(_fields);
    // The record set starts with one blank row, so a new table already shows a row to type into.
    SbRecordSetRow row = new SbRecordSetRow(_rsData);
    _rsData.addRow(row);
    
    SbRecordSetTableModel tm = new SbRecordSetTableModel(_rsData, _fields);
    // Lets the model add rows and edit cells, so the grid is fully editable.
    tm.setAllowAddRow(true);
    tm.setReadOnly(false);
    
    _table = createSbGrid();
    _table.setModel(tm);

    add(new JScrollPane(_table), BorderLayout.CENTER);
    add(createFooter(), BorderLayout.SOUTH);

    // The listener is added to the model the grid reports after setModel. The check covers the
    // three event types TableModelEvent defines, so inserted, updated and deleted rows all notify
    // field listeners.
    _table.getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.UPDATE || e.getType() == TableModelEvent.DELETE)
        {
          fireFieldValueChanged();
        }
      }
    });
  }

//-------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent ae)
  {
    // A JButton with no explicit action command reports its text, so "+" and "-" match the two
    // footer buttons.
    String sCommand = ae.getActionCommand();
    try
    {
      if (sCommand.equals("+"))
      {
        SbRecordSetRow row = new SbRecordSetRow(_rsData);
        _rsData.addRow(row);
      }
      else
      if (sCommand.equals("-"))
      {
        // The grid's selected row index goes to deleteRow as it is, including -1 when nothing is
        // selected.
        int iRow = _table.getSelectedRow();
        _rsData.deleteRow(iRow);
      }
    }
    catch (SbException se)
    {
      // Failures from adding or deleting rows are shown in a message box and are not rethrown.
      SbMessage.showMessageBox(se, "Error occurred while performing action");
    }
  }
//-------------------------------------------------------------------------------
  private SbGrid createSbGrid()
  {
    SbGrid grid = new SbGrid();
    // Sorting is turned off here, and the - button passes the grid's selected row index straight
    // to the record set.
    grid.setSortable(false);
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    return grid;
  }

//-------------------------------------------------------------------------------
  private JPanel createFooter()
  {
    JButton btn;
    
    JPanel p = new JPanel();
    // Any exception while building the buttons is only printed, and the panel is returned with
    // whatever was added.
    try
    {

      // Create an add button to add rows

      p.setLayout(new FlowLayout(FlowLayout.LEFT));

      btn = new JButton("+");
      btn.setToolTipText("Add new row");
      btn.addActionListener(this);
      p.add(btn);
      
      btn = new JButton("-");
      btn.addActionListener(this);
      btn.setToolTipText("Delete selected row");
      p.add(btn);
    }
    catch (Exception e)
    {
      SbMessage.println(e, "Error creating footer");
    }

    return p;

  }

//-------------------------------------------------------------------------------
  public void setSbDataModel(SbDataModel model)
  {
    _model = model;
  }

//-------------------------------------------------------------------------------
  public SbDataModel getSbDataModel()
  {
    return _model;
  }

//-------------------------------------------------------------------------------
  public void setProperties(SbFormFieldProperties props)
  {
    _properties = props;
    
    _sTableName = props.getName();
    _sTableCols = props.getDefaultValue();
    setToolTipText(props.getToolTipText());

    try
    {
      // If the table cannot be built the error is only logged, and the field is left without a
      // working grid.
      createTable();
    }
    catch (SbException se)
    {
      SbLogger.postMessage("Could not create SbFormFieldTable", "error", se);
    }
  }

//-------------------------------------------------------------------------------
  public Object getFieldValueObject()
  {
    // The object value is the same XML string as getFieldValue.
    return getFieldValue();
  }

//-------------------------------------------------------------------------------
  public int getRow()
  {
    // Fixed answers: row 0, never changed, never ignoring events, index -1 and an empty default.
    return 0;
  }

//-------------------------------------------------------------------------------
  public void setRow(int iRow)
  {
  }

//-------------------------------------------------------------------------------
  public boolean hasChanged()
  {
    return false;
  }

//-------------------------------------------------------------------------------
  public boolean ignoreEvents()
  {
    return false;
  }

//-------------------------------------------------------------------------------
  public void reshape()
  {
    // Reads its bounds from the stored properties, so setProperties must have run first.
    reshape(_properties.getX(), _properties.getY(), _properties.getWidth(), _properties.getHeight());
  }

//-------------------------------------------------------------------------------
  public void doTest(Object objLogger, String sFromGUI) throws SbException
  {
  }

//-------------------------------------------------------------------------------
  public String getFieldValue()
  {
    try
    {
      // Flushing first lets an edit still open in a grid cell reach the record set before it is
      // converted to XML.
      flushChanges();
      return SbRecordSetToXML.toXML(_rsData);
    }
    catch (SbException e)
    {
      SbLogger.postMessage("Error getting table field value", "error", e);
      // Errors are logged and an empty string is returned instead of throwing.
      return "";
    }
  }

//-------------------------------------------------------------------------------
  public void setFieldValue(String sValue)
  {
    try
    {
      // Existing rows are cleared first. A value without an "<SbRecordSet" tag therefore leaves
      // the field with an empty table.
      _rsData.deleteRowsAll();
      if (sValue.length() > 0 && sValue.indexOf("<SbRecordSet") > -1)
      {
        // The parsed record set replaces _rsData, so later + and - actions and getFieldValue use
        // it, and the table model is pointed at it too.
        _rsData = new SbRecordSetByRow(sValue);
        SbRecordSetTableModel tm = (SbRecordSetTableModel)_table.getModelOriginal();
        tm.setData(_rsData);
      }
    }
    catch (SbException se)
    {
      SbLogger.postMessage("Error setting field value", "error", se);
    }
  }

//-------------------------------------------------------------------------------
  public String getBoundName()
  {
    return _properties.getBoundName();
  }

//-------------------------------------------------------------------------------
  public String getName()
  {
    return _properties.getName();
  }

//-------------------------------------------------------------------------------
  public int getIndex()
  {
    return -1;
  }

//-------------------------------------------------------------------------------
  public SbFormFieldProperties getProperties()
  {
    return _properties;
  }

//-------------------------------------------------------------------------------
  public Component getComponent()
  {
    return this;
  }

//-------------------------------------------------------------------------------
  public SbGrid getSbGrid()
  {
    return _table;
  }

 //=========================================================================
  public void setEditable(boolean b)
  {
  }

  //-------------------------------------------------------------------------
  public void flushChanges() throws SbException
  {
    _table.flushChanges();
  }  
  
  //-------------------------------------------------------------------------
  public String getType()
  {
    // The type reported is the class name.
    return this.getClass().getName();
  }  

  //-------------------------------------------------------------------------------
  public String getToolTip()
  {
    return getToolTipText();
  }

  //-------------------------------------------------------------------------------
  public String getDefault()
  {
    return "";
  }
  
  //==========================================================================
  public void fireFieldValueChanged()
  {
    // Listeners are called in the order they registered, each receiving this field.
    for (int i = 0; i < _listFieldListeners.size(); i++)
    {
      ((SbFormFieldListener)_listFieldListeners.get(i)).valueChanged(this);
    }
  }
  
  List _listFieldListeners = new ArrayList();
  //-------------------------------------------------------------------------------
  public void addSbFieldListener(SbFormFieldListener listener)
  {
    // A listener already in the list, by equals, is not added a second time.
    if (!_listFieldListeners.contains(listener))
    {
      _listFieldListeners.add(listener);
    }
  }
  
  /**
   * Opaque value stored by setData and returned unchanged by getData.
   */
  Object _data;

  //=========================================================================
  public void setData(Object data)
  {
    _data = data;
  }

  //=========================================================================
  public Object getData()
  {
    return _data;
  }

//-------------------------------------------------------------------------------
  public static void main(String[] args)
  {
    try
    {
      SbFormFieldProperties props = new SbFormFieldProperties();
      // Defines two text columns named Test1 and Test2 for the test table.
      props.setDefault("<Name=Test1|Type=TextField><Name=Test2|Type=TextField>");
      SbFormFieldTable table = new SbFormFieldTable(props);

      SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
      tester.doTest(table);
    }
    catch (Exception e)
    {
       SbMessage.showMessageBox(e, "Error");
    }
 }
}
