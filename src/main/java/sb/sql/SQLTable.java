/*
 * Gathers the fields of one table in a map keyed by field name, creating each SQLField the first
 * time a criteria or output call names it. Later calls for the same name reuse that object, so
 * criteria and output settings for a field build up on one entry.
 */
package sb.sql;

import java.util.Vector;

import sb.util.SbException;
import sb.util.SbKeyList;

public class SQLTable {
  String _sName;
  
  /**
   * Keyed by field name alone. The table name is stored in the field but is not part of the key,
   * so two tables' fields with the same name share one entry.
   */
  SbKeyList _klFields = new SbKeyList();

  /**
   * 
   * @param sTable
   */
  public SQLTable(String sTable) {
    _sName = sTable;  
  }

  /**
   * 
   * @return
   */
  public String getName() {
    return _sName;
  }

  /**
   * 
   * @return
   */
  public Vector getFields() {
    return _klFields.getValues();  
  }

  /**
   * 
   * @param sName
   * @return
   */
  public SQLField getField(String sName) {
    return (SQLField) _klFields.get(sName);
  }

  /**
   * 
   * @param iLev
   * @param sConjunction
   * @param sTable
   * @param sName
   * @param iJDBCType
   * @param sOperator
   * @param oValue
   * @param iCriteriaOrder
   * @param bLinkage
   */
  public void addCriteriaField(int     iLev,
                               String  sConjunction,
                               String  sTable, 
                               String  sName, 
                               int     iJDBCType,
                               String  sOperator,
                               Object  oValue,
                               int     iCriteriaOrder,
                               boolean bLinkage) throws SbException {
    // Reusing an existing field lets several criteria on one name accumulate; iLev reaches the
    // constructor only when the field is first created.
    SQLField field = getField(sName);
    if (field == null) {
      field = new SQLField(sTable, sName, iJDBCType, iLev);
      
      _klFields.put(sName, field);
    }
    
    field.addCriteria(iLev, sConjunction, sOperator, oValue, iCriteriaOrder, bLinkage);
  }
  
  /**
   * 
   * @param sTable
   * @param sField
   * @param iJDBCType
   * @param criteria
   */
  public void addCriteriaField(String sTable, String sField, int iJDBCType, SQLCriteria criteria) throws SbException {
      // Always uses the "Equals" operator and no linkage. The value is cast to String, so a
      // non-String criteria value throws ClassCastException.
      addCriteriaField(criteria.getLevel(), 
                       criteria.getConjunction(), 
                       sTable, 
                       sField,
                       iJDBCType, 
                       "Equals",
                       (String)criteria.getValue(), 
                       criteria.getCriteriaOrder(), 
                       false);
  }
  
  
  /**
   * 
   * @param sTable
   * @param sName
   * @param sAlias
   * @param iJDBCType
   * @param iOutputOrder
   * @param orderByType
   */
  public void addOutputField(String sTable, 
                             String sName,
                             String sAlias,
                             int    iJDBCType,
                             int    iOutputOrder,
                             String orderByType)  throws SbException {
    SQLField field = (SQLField) _klFields.get(sName);
    if (field == null) {
      // Level 0 is used because output fields carry no criteria level.
      field = new SQLField(sTable, sName, iJDBCType, 0);
      
      _klFields.put(sName, field);
    }
    
    field._colFieldMeta.setProperty("alias", sAlias);
    field.setOutputOrder(iOutputOrder);
    
    // Only "descend" or "ascend", in any case, set sort position 1. Any other value leaves the
    // ordering unchanged.
    if (orderByType != null && orderByType.length() > 0) {
      if (orderByType.equalsIgnoreCase("descend")) {
        field.setOrderBy(1, OrderBy.DESCENDING);
      } else if (orderByType.equalsIgnoreCase("ascend")) {
        field.setOrderBy(1, OrderBy.ACCENDING);
      }
    }
  }
}
