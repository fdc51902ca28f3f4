/*
 * Lets the user import table and column meta data from a JDBC source into two caller-owned record
 * sets: table rows and per-table column rows. The Build button calls buildMeta, which registers an
 * IBOS callback, and that callback runs buildMetaAux to do the actual import. buildMetaAux lists
 * tables, merges them into the table set, fetches each table's columns into the details set, then
 * asks the meta object to mark key fields. Status text and a progress bar report each stage.
 */
package sb.datasource;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class DataSourceMetaDataBuilder extends DataSourceMetaDataBuilder_GUI
{
   /**
    * _meta supplies the source listings and key-field setting; the two record sets are changed in
    * place, so the caller sees the result without a return value.
    */
   DataSourceMetaDataImplJDBC _meta;
   SbRecordSet _rsTables;
   SbRecordSet _rsTableDetails;

   /**
    * Fields are assigned before setListeners because setListeners reads _meta to check the data
    * source URL.
    */
   public DataSourceMetaDataBuilder(Frame frameParent, DataSourceMetaDataImplJDBC meta,SbRecordSet rsTables, SbRecordSet rsTableDetails)
   {
      super(frameParent, false);
      _meta = meta;
      _rsTables = rsTables;
      _rsTableDetails = rsTableDetails;
      pack();
      SbUtilities.centerWindow(this);
      setListeners();
   }

   public DataSourceMetaDataBuilder(JDialog dialogParent, DataSourceMetaDataImplJDBC meta,SbRecordSet rsTables, SbRecordSet rsTableDetails)
   {
      super(dialogParent, false);
      _meta = meta;
      _rsTables = rsTables;
      _rsTableDetails = rsTableDetails;
      pack();
      SbUtilities.centerWindow(this);
      setListeners();
   }


   private void setListeners()
   {
      _btnBuild.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            buildMeta(_rsTables,_rsTableDetails);
         }
      }
      );

      _btnCancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            setVisible(false);
            dispose();
         }
      }
      );

      // The progress bar stays hidden until a build starts and is hidden again only after a build
      // that reaches its end.
      _progress.setVisible(false);

      // For URLs containing "odbc" in any letter case, the schema pattern box is emptied.
      if(_meta.getDataSource().getInfo().getURL().toLowerCase().indexOf("odbc")>-1)
         _txtSchemaPattern.setText("");
   }



   private void showStatus(String sStatus)
   {
      _labStatus.setText(sStatus);
      _labStatus.setToolTipText(sStatus);
   }
   /**
    * Only registers the listener; the import runs later, from the IBOS callback, whatever the
    * success flag it reports. Errors from registration are only printed.
    */
   public void buildMeta(final SbRecordSet rsTables,final SbRecordSet rsTableDetails)
   {
	   try
	   {
		   SbIBOSRequestImpl listener = new SbIBOSRequestImpl()
	       {
	           public void ibosResults(boolean bSuccess, int iRequestType,
	                                   String sRequestTag, Vector vecParamsFromCaller,SbStringList hsl)
	           {
		   			buildMetaAux(rsTables,rsTableDetails);
	           }
	       };

	       // the build runs from the IBOS callback
	       SbIBOS.getIBOS().registerCallBack(listener, "", null);
	   }
	   catch(Exception e)
	   {e.printStackTrace();}
   }

   public void buildMetaAux(final SbRecordSet rsTables,final SbRecordSet rsTableDetails)
   {
      try
      {
         // Change events are muted during the bulk edits and turned back on in the finally block,
         // even when the build fails.
         rsTables.setFireDataChange(false);
         rsTableDetails.setFireDataChange(false);
         SbRecordSet rsAllColumns = null;
         String sCatalog = null;
         String sSchemaPattern = SbUtilities.ifNullOrEmpty(null,_txtSchemaPattern.getText());
         String sTableNamePattern = SbUtilities.ifNullOrEmpty(null,_txtTablePattern.getText());

         showStatus("Getting table names ...");
         boolean bAppend = _btnAppend.isSelected();
         SbRecordSet rsTablesNew = _meta.getTableNamesFromSource(sCatalog,sSchemaPattern,sTableNamePattern);
         // An empty listing raises an error, caught below as a message box, so existing rows stay
         // untouched.
         if (rsTablesNew.getTotalRowCount() == 0)
            throw new SbException("No tables returned");

         showStatus("Found: " + rsTablesNew.getTotalRowCount() + " objects in database");

         // Without append, both sets are cleared first; with append, old rows are kept.
         if (!bAppend)
         {
            rsTables.deleteRowsAll();
            rsTableDetails.deleteRowsAll();
         }
         // Each incoming table replaces any row of the same name, so appending B,C onto A,B gives
         // A,B,C with B refreshed.
         for(int iTab=0;iTab<rsTablesNew.getTotalRowCount();iTab++)
         {
            Hashtable htTab = new Hashtable();
            htTab.put("tablename", rsTablesNew.getRow(iTab).getString("tablename"));
            rsTables.deleteRows(htTab);
            rsTables.addRow(rsTablesNew.getRow(iTab));
         }

         SbRecordSetRow rowTable;

         _progress.setMinimum(0);
         // The value runs from 0 to count-1, so the bar never shows full before it is hidden.
         _progress.setMaximum(rsTablesNew.getTotalRowCount());
         _progress.setVisible(true);
         for (int iRow = 0; iRow < rsTablesNew.getTotalRowCount(); iRow++)
         {
            rowTable = rsTablesNew.getRow(iRow);
            String sName = rowTable.getString("tablename");
            _progress.setValue(iRow);
            showStatus("Getting columns for: " + sName);
            // A failure for one table is logged and the loop moves on to the next table.
            try
            {
               SbRecordSet rsTableDetailsNew = _meta.getColumnNamesFromSource(sCatalog,sSchemaPattern,sName);
               Hashtable htQuery = new Hashtable();
               htQuery.put("tablename", sName);
               // Old column rows for this table are removed before the new ones are added, so
               // re-importing a table does not duplicate its columns.
               rsTableDetails.deleteRows(htQuery);
               for (int iCol = 0; iCol < rsTableDetailsNew.getTotalRowCount(); iCol++)
               {
                  SbRecordSetRow rowNew = rsTableDetailsNew.getRow(iCol);
                  rsTableDetails.addRow(rowNew);
               }
            }
            catch (Exception ex)
            {SbLogger.postMessage("Error while getting table column for '" + sName + "': " + ex.getMessage(), "error", ex);}
         }
         // A key-field failure is reported, but the import counts are still shown.
         try
         {
            showStatus("Setting key fields ....");
            _meta.setKeyFields(_rsTables, _rsTableDetails);
         }
         catch (Exception e)
         { SbMessage.println(e, "Error setting key fields");}
         showStatus("Imported Tables: " + rsTablesNew.getTotalRowCount());
         _progress.setVisible(false);
     }
     catch(Exception e)
     {SbMessage.showMessageBox(e,"Error while building meta data");}
     finally
     {
         rsTables.setFireDataChange(true);
         rsTableDetails.setFireDataChange(true);

     }

   }


}
