/*
 * Adapts an SbRecordSet to a Swing table model through SbDataTableModel. Displayed columns come
 * either straight from the recordset or from the valid field properties of an SbFieldInfo.
 * createColumnBindings maps each displayed column index to a recordset column index in
 * _aiBindingColumnMap, and getValueAt and setValueAt read and write through that map. The model
 * registers itself as a listener on the recordset and refreshes the whole table on every recordset
 * change; setData moves that listener to a new recordset. It can also keep a blank trailing row
 * for adding data, and it sorts by delegating to SbRecordSetSorter.
 */
package sb.client.data;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.event.TableModelEvent;

import sb.client.SbDataModel;
import sb.client.SbDataTableModel;
import sb.client.SbTesterFrameGeneric;
import sb.client.field.SbFormDef;
import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldFactory;
import sb.client.field.SbFormFieldProperties;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
* The SbRecordSetTableModel handles bridging between java Swing/AWT components and the SbRecordSet
* class.
*/
public class SbRecordSetTableModel extends SbDataTableModel implements SbRecordSetListenerImpl
{
    SbRecordSet _recordSet;
    SbFieldInfo _fieldInfo;
    /**
     * Per-field property tables from the field info, indexed by displayed column; null without
     * field info, in which case name, type, width and editability fall back to the recordset or
     * fixed defaults.
     */
    Hashtable[] _htFieldProps;

    // keeps correlation of columns to bind fieldInfo structure to
    // a recordset
    int[] _aiBindingColumnMap;
    /** Whether to ProvideExtra Row for Adding*/
    boolean _bAddNewRowAllowed;
    /** also wrap SbRecordSet in an SbDatasourceModel */
    SbDataModel _sbModel;
    /** Create a read-only model
    * @param rs the recordset
    */
    public SbRecordSetTableModel(SbRecordSet rs)
    {
        // The one-argument form gives a read-only model with no field info.
        this(rs,true);
    }

    public SbRecordSetTableModel(SbRecordSet rs, boolean isReadOnly)
    {
        this(rs,null, isReadOnly);
    }

    public SbRecordSetTableModel(SbRecordSet rs,SbFieldInfo info)
    {
        this(rs,info,true);
    }

    public SbRecordSetTableModel(SbRecordSet rs,SbFieldInfo info, boolean isReadOnly)
    {
        super(isReadOnly,info);
        try
        {
            _recordSet=rs;
            _fieldInfo=info;
            if(_fieldInfo!=null)
            {
                // createColumnBindings fetches the same array again, so both must list the fields
                // in the same order for indexes to line up.
                _htFieldProps=_fieldInfo.getValidFieldProperties();
            }
            // With a null recordset no bindings or listener are set up; setData can attach one
            // later.
            if(rs!=null)
            {
                createColumnBindings();
                rs.addRecordSetListener(this);
            }
        }catch(SbException e)
        {
            // The exception is logged, not rethrown, so construction completes even if binding
            // failed.
            SbLogger.postMessage(e);
        }
    }
    //==========================
    /* figures out how to map columns of FieldInfo struct to those of the SbRecordSet */
    //==========================
    private void createColumnBindings() throws SbException
    {
        // Without field info the mapping is the identity: displayed column i reads recordset
        // column i.
        if(_fieldInfo==null)
        {
            _aiBindingColumnMap=new int[_recordSet.getColumnCount()];
            for(int i=0;i<_aiBindingColumnMap.length;i++)
            {
                _aiBindingColumnMap[i]=i;
            }
        }
        else
        {
            Hashtable[] htFields=_fieldInfo.getValidFieldProperties();
            _aiBindingColumnMap=new int[htFields.length];
            SbStringList sblRsFields=_recordSet.getColumnNames();
            for(int iField=0;iField<htFields.length;iField++)
            {
                // NAME is the displayed field name; an empty or missing BINDNAME falls back to it,
                // e.g. the test string's field "two" with BindName=FieldValue reads the recordset
                // column FieldValue.
                String name = (String)htFields[iField].get("NAME");
                // field may be bound to a different column within recordset
                // .. e.g. for example a lookup
                String sBindName = (String)htFields[iField].get("BINDNAME");
                if(SbUtilities.ifNullOrEmpty("",sBindName).length()==0)
                {
                    sBindName=name;
                }
                // This name-to-bind-name map is what getColumnBindName consults when sortByColumn
                // is given a displayed name.
                _mapColBinds.put(name,sBindName);
                // The match is case-insensitive; getValueAt and setValueAt treat a stored -1 as a
                // field with no recordset column.
                int iPosition = sblRsFields.searchIgnoreCase(sBindName);
                _aiBindingColumnMap[iField]=iPosition;
            }

        }
    }
      /** Calculate Optimal Column Widths by Scanning All Column Lengths
      * <B>if column width is not in the def, assume character length as width</B>
      */
      public void calculateColSizes( SbFormDef formDef)
             throws SbException
      {
        // Each recordset column's size comes from the form definition's width for that column
        // name, or, when there is no definition, no properties or a width of 0, from the longest
        // value found by analyzeColSizes.
        int len;
        _recordSet.getRowCount();
        int cols=_recordSet.getColumnCount();

        for (int i = 0; i < cols; i++) {
          len = 0;
          SbRecordSetColumn col = _recordSet.getColumn(_recordSet.getColumnName(i));
          String name = col.getName();

          if(formDef!=null)
          {
             SbFormFieldProperties props = formDef.getFieldProperties(name);

             if(props!=null)
             {
               len = props.getWidth();
             }
          }

          if(len==0)
          {
              len=analyzeColSizes(name);
          }
          col.setSize(len);
        }

      }
        /**
          * Calculate Maximum Length
          */
        public int analyzeColSizes(String colName)
            throws SbException
        {
              int len;
              int rows=_recordSet.getRowCount();
              _recordSet.getColumnCount();
              SbRecordSetColumn col=_recordSet.getColumn(colName);
              // The maximum starts at 5, so a column whose values are all shorter, such as "ab",
              // still gets 5; otherwise the longest getString length over all rows wins.
              int max=5;
              for(int r=0;r<rows;r++)
              {
                  len = _recordSet.getRow(r).getString(col.getName()).length();
                  if (len > max) {
                        max = len;
                  }
              }
              return max;
        }
	/**
	 * Enabling appends a blank row flagged as new; disabling only clears the flag and leaves any
	 * such row in place.
	 */
	public void setAllowAddRow(boolean bAdd)
	{
            _bAddNewRowAllowed=bAdd;
            if(_bAddNewRowAllowed)
            {
                addDummyRow();
            }
	}
        private void addDummyRow()
        {
            try
            {
            // The blank row is built against the current recordset; a failure is swallowed, so no
            // row is added and nothing is reported.
            SbRecordSetRow rowNew= new SbRecordSetRow(_recordSet);
            rowNew.setIsNew(true);
            _recordSet.addRow(rowNew);
            }catch(SbException e)
            {
            }
        }
        public SbRecordSet getRecordSet()
        {
            return _recordSet;
        }
        //-----------------------
        //implements SbDataTableModel
        //-----------------------

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            // With field info the count includes fields that have no recordset column; those show
            // as empty cells.
            if(_fieldInfo!=null)
            {
                return _fieldInfo.getValidFieldCount();
            }
            else
            {
                return _recordSet.getColumnCount();
            }
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getRowCount()
         */
    public int getRowCount() {
      int iRow=0;
      if(_recordSet!=null)
      {
        // A null recordset reports zero rows.
        iRow= _recordSet.getVirtualMaxRow();
      }

      return iRow;
    }
       public String getColumnName(int i)
       {
           // Headers show the field's NAME, not its bind name.
           if(_htFieldProps!=null)
           {
               return (String)_htFieldProps[i].get("NAME");
           }
           else
           {
              return _recordSet.getColumnName(i);
           }
       }
       /**
        * Filled only when field info is present; while empty, getColumnBindName returns names
        * unchanged, but once filled, an unknown name maps to null.
        */
       Map _mapColBinds =new HashMap();
    int currCol;
       /** get the recordset column name bound to the given field name */
       public String getColumnBindName(String name)
       {
          if(_mapColBinds.size()==0)
          {
            return name;
          }
          else
          {
            return(String)_mapColBinds.get(name);
          }
       }
         public void setCols(SbFieldInfo info){}
         public void close(){}

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getValueAt(int, int)
         */
        public Object getValueAt(int iRow, int iCol) {
            // get value from correct bound column
            // which can be different from sequential position
            // in the given list of columns
           try
           {
             // Translates the displayed index to the recordset index; with recordset columns [ID,
             // FieldName, FieldValue] and the test fields, the map is [1, 2], so displayed column
             // 1 reads recordset column 2.
             int iBoundColumn = _aiBindingColumnMap[iCol];
             // field is not bound to a recordset column
             if(iBoundColumn == -1)
             {
                 return null;
             }
             Object obj= _recordSet.getColumnValue(iRow,iBoundColumn);
             return obj;
           }catch(SbException e)
           {
              // Lookup errors are logged and the cell shows null.
              SbLogger.postMessage(e);
           }
           return null;
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getData()
         */
        public Object[][] getData() {
            // No array copy is kept; cells are always read from the recordset through getValueAt.
            return (Object[][])null;
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#setData(java.lang.Object[][])
         */
        public void setData(Object[][] aoDataIn) {
           // do nothing
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#setData(sb.util.SbStringList, java.lang.String[])
         */
        public void setData(SbStringList hslData, String[] sDataCols) {
           // do nothing
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#setData(sb.client.data.SbRecordSet)
         */
        public void setData(SbRecordSet rs) throws SbException
        {
            // Detaching from the old recordset stops its changes from refreshing this table;
            // bindings are then rebuilt for the new column layout before the refresh fires, while
            // _htFieldProps keeps the current field info.
            if(_recordSet!=null)
            {
                _recordSet.removeRecordSetListener(this);
            }
          // set new recordset
          _recordSet = rs;
          createColumnBindings();
          _recordSet.addRecordSetListener(this);
          fireTableDataChanged();
        }

        /* (non-Javadoc)
         * @see sb.client.data.SbRecordSetListenerImpl#dataChanged(sb.client.data.SbRecordSetRow)
         */
        public void dataChanged(SbRecordSetRow row)
        {
            // Any row change refreshes the whole table, whichever row changed.
            fireTableDataChanged();
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#createColMap(java.lang.String[])
         */
        public void createColMap(String[] sDataCols)
        {
            // do nothing
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getColumnProperty(int, java.lang.String)
         */
        public String getColumnProperty(int iCol, String sProp) {
            if(_htFieldProps!=null)
            {
                // The key is upper-cased, so asking for "ToolTip" reads "TOOLTIP"; a missing
                // property yields "".
                return   SbUtilities.ifNullOrEmpty("", (String)_htFieldProps[iCol].get(sProp.toUpperCase()));
            }
            else
            {
                return "";
            }
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getColumnType(int)
         */
        public String getColumnType(int iCol) {
            if(_htFieldProps!=null)
            {
                // Without field info every column reports the type "TextField".
                return   (String)_htFieldProps[iCol].get("TYPE");
            }
            else
            {
                return   "TextField";
            }
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getColumnWidth(int)
         */
        public int getColumnWidth(int iCol)
        {
            if(_htFieldProps!=null)
            {
                // With field info the width comes from POSW; otherwise it is the recordset column
                // size times 8, so size 20 gives 160, or 100 if the lookup throws.
                return SbUtilities.getInt(_htFieldProps[iCol].get("POSW"));
            }
            else
            {
                try
                {
                    String sName = _recordSet.getColumnName(iCol);
                    SbRecordSetColumn col = _recordSet.getColumn(sName);
                    return col.getSize()*8;
                }catch(Exception e)
                {
                    return 100;
                }
            }
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getColumns()
         */
        public String[] getColumns() {
            if(_fieldInfo!=null)
            {
                // Field info supplies the column list when present; otherwise the recordset's
                // names are used, and null comes back if reading them fails.
                return _fieldInfo.getValidFields();
            }
            else
            {
                // get columns from recordset
                try
                {
                    SbStringList sbl = _recordSet.getColumnNames();
                    return sbl.getArray();
                }catch(Exception e)
                {
                    SbMessage.println("SbRecordSetTableModel: error getting columns");
                }
            }
            return null;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int iRow, int iCol) {
            // A read-only model overrides everything; otherwise columns without field info are
            // editable, and with field info a true DISABLED property locks the column.
            if(isReadOnly())
            {
                return false;
            }
            // get whether cell is read only
            if(_htFieldProps==null)
            {
                return true;
            }
            if(SbUtilities.getBoolean(_htFieldProps[iCol].get("DISABLED")))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#getRowIndex(int)
         */
        public int getRowIndex(int iRow)
        {
            // rows are not remapped
            return iRow;
        }

        /* (non-Javadoc)
         * @see sb.client.SbDataTableModel#createSbFormField(int)
         */
        public SbFormField createSbFormField(int iCol) {
            // create a new formfield
            try
            {
                if(_fieldInfo==null)
                {
                    return null;
                }
                // The hrzIndex property selects the field inside the field info; setField must run
                // first because getFieldProperties reads the currently selected field.
                int iIndex=SbUtilities.getInt(_htFieldProps[iCol].get("hrzIndex"));
                _fieldInfo.setField(iIndex);

                SbFormFieldProperties fieldProps = _fieldInfo.getFieldProperties();
                return SbFormFieldFactory.createSbFormField(fieldProps);
            }catch(Exception e)
            {
                SbMessage.println(e,"Error creating form field");
                return null;
            }

        }

       public void setValueAt( Object obj, int iRow, int iCol)
       {
           try
           {
               // Edits to columns with no recordset binding are dropped.
               int iBoundCol =_aiBindingColumnMap[iCol];
               if(iBoundCol==-1)
               {
                   return;
               }
               // check if different already
               Object objOrig=_recordSet.getColumnValue(iRow,iBoundCol);
               // A value equal to the stored one is not written back; a null stored value is
               // always overwritten.
               if(objOrig==null || !objOrig.equals(obj))
               {
                   // set value in bound column
                   _recordSet.setColumnValue(iRow,iBoundCol,obj);
               }
               // if the last (new) row was edited, append another empty row
               if(_bAddNewRowAllowed && iRow==getRowCount()-1)
               {
                   // Editing the last row while adding is allowed appends a new blank row, so with
                   // 5 rows an edit to row 4 creates row 5 and a blank row is again last.
                   addDummyRow();
                   fireTableDataChanged();
               }
           }
           catch( Exception e)
           {
               // Failures are only written to debug output and the edit is lost.
               SbMessage.debugln("Error setting value: "+e.getMessage());
           }
       }

        /**
        * Return an SbDataModel which wraps the recordset of this table model
        * can be used to bind to Web and other types of GUI components
        */
        public SbDataModel getSbDataModel()
        {
            // Created once on first call; a later setData does not replace it, so it keeps the
            // recordset it was built with.
            if(_sbModel == null)
            {
                _sbModel=new SbDataModelRecordSetImpl(_recordSet);
            }
            return _sbModel;
        }
        /**
        * Sort column defined by bind name
        * @param isAscend if false sort in descending order otherwise ascending
        */
        public void sortByColumn(String columnName, boolean isAscend)
        {
            // The displayed name is turned into its bind name, so the sort runs on the recordset
            // column that actually holds the data.
            columnName=getColumnBindName(columnName);
            // get internal recordset index of column
            currCol = _recordSet.getColumnIndex(columnName);
            try
            {
              SbRecordSetSorter rss = new SbRecordSetSorter();
              // The recordset is rewritten in place with change events off, so the table is told
              // explicitly to reload afterwards.
              rss.sortRecordSet(_recordSet,columnName,(isAscend)?SbRecordSetSorter.ASCENDING:SbRecordSetSorter.DESCENDING);
              this.fireTableChanged(new TableModelEvent(this));
            }catch(Exception e)
            {
               // Sort failures are shown to the user in a message box.
               SbMessage.showMessageBox(e);
            }
        }

        //----------------------------------
        // SbTestImpl methods
        //----------------------------------
        public void doTest(Object o, String s)throws SbException{}
        public static void main(String[] args)
        {
            try
            {
                // Builds a model from a query definition file and a field string whose second
                // field binds to the recordset column FieldValue.
                new SbTesterFrameGeneric();
                SbFile file = new SbFile("f:/xml/SbQueryDef.xml");
                SbStringList sbl = file.readFileIn();
                String sString="<name=FieldName|Type=ComboBox|Default=Val1;Val2|Disabled=0|ToolTip=Test Tip><name=two|type=TextField|BindName=FieldValue>";
                SbFieldInfo sf = new SbFieldInfo(sString);
                SbRecordSet rs = new SbRecordSetPaged(sbl.toString("\n"));
                new SbRecordSetTableModel(rs,sf);
            }catch(Exception e)
            {
                SbMessage.showMessageBox(e,"Error");
            }
        }
}
