package sb.client;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;

/**
 * The contract for a model that holds a record set and a current row. A row can be chosen by
 * object or by number, rows can be fetched by position, and listeners can be added and removed.
 */
public interface SbDataModel {

  public SbRecordSet getRecordSet();
  
  public void setRecordSet(SbRecordSet rs);
  
  /**
   * Two ways to choose the current row: by row object or by row number; either may throw
   * `SbException`.
   */
  public void setRecordSetRow(SbRecordSetRow row)
    throws SbException;
  
  public void setRecordSetRow(int rowNumber)
    throws SbException;
  
  public void addDataModelListener(SbDataModelListener listener);
  
  public void removeDataModelListener(SbDataModelListener listener);
  
  public SbRecordSetRow getFirstRow()
    throws SbException;
  
  public SbRecordSetRow getLastRow()
    throws SbException;
  
  public SbRecordSetRow getRowAtNumber(int rowNumber)
    throws SbException;
  
  public SbRecordSetRow getRecordSetRow();
}
