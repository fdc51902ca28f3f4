package sb.client;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;

public class SbDataModelAdapter implements SbDataModelListener {

  /**
   * Called when a SbDataModel is changed.
   * For example, when the setRecordSet method
   * is called on a SbDataModel, this method should be used
   * to notify listeners the model has changed.
   * @param model The SbDataModel that was changed.
   */
  public void modelChanged (SbDataModel model) {}
  
  /**
   * Called when a SbRecordSet is changed.
   * For example, a new record is added to a SbRecordSet
   * @param rs The SbRecordSet that changed.
   */
  public void recordsetChanged (SbRecordSet rs) {}
  
  /**
   * Called when a record is changed within a SbRecordSet.
   * @param row The SbRecordSetRow that has been changed.
   */
  public void recordsetRowChanged (SbRecordSetRow row) {}
}
