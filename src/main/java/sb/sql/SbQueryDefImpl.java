package sb.sql;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.client.data.SbRecordSetUtilities;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaData;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbKeyList;
import sb.util.SbMessage;
import sb.util.SbMessageableImpl;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
 * This class holds a querydef (criteria and output fields) and builds
 * sql statements from it.
 */
public class SbQueryDefImpl extends SbQueryDefAbstract implements SbQueryDef, SbTestImpl {
  /** criteria fields */
  SbRecordSet _rsQueryCriteria;

  /** output fields */
  SbRecordSet _rsQueryOutput;

  DataSource           _dataSource      ;
  DataSourceMetaData   _dataSourceMeta  ;
  SQLCategory          _category         ;
  String               _sName            ="";
  boolean              _bIsDirty         ;
  /**
   * Holds whatever getSQL, getSQLForCount or setSQL stored last, and stays null until one of them
   * runs.
   */
  String               _sLastSQL         ;

  /**
   * Assigns a SbKeyList with SQLTables (which contain all the necessary info
   * to build a sql statement). This may contain the output or criteria fields
   * for the sql statement
   */
  SbKeyList            _klTables         =new SbKeyList();

  /**
   * Leaves the datasource and both recordsets null, so one must be assigned (for example through
   * setQueryDef) before the criteria methods are used.
   */
  public SbQueryDefImpl() {
  }

  /**
   * Take a sql statement and build a querydef with it.
   */
  public SbQueryDefImpl(DataSource source,String sql) throws SbException{
    _dataSource     = source;
    _dataSourceMeta = _dataSource.getMetaData();

    // Criteria and output start as two separate default recordsets. parseSQL relies on the
    // criteria set being non-null when clearQueryDef empties it.
    _rsQueryCriteria= DataSourceManager.getInstance().getDefaultQueryRecordSet();
    _rsQueryOutput  = DataSourceManager.getInstance().getDefaultQueryRecordSet();

    parseSQL(sql);
  }

  /**
   * Take a sql statement and build a querydef with it.
   */
  public void parseSQL(String sql) throws SbException{

    SQLParser parser=new SQLParser(sql);
    parser.getTables();
    // Only the table list and the criteria rows are cleared here. Output rows built below are
    // added to whatever _rsQueryOutput already holds.
    clearQueryDef();
    String[] fields=parser.getSelectFields();
    SQLCriteria[] c=parser.getCriteria();
    String[] tables1=parser.getTables();
    // A statement that yields no tables makes this index throw, after the querydef has already
    // been cleared.
    String defaultTable=tables1[0];
    for (int i=0;i<fields.length;i++){
      SbRecordSetRow col=new SbRecordSetRow(_rsQueryOutput);

      //need to figure out if it has a "." in it to assign the table name.
      int ind=fields[i].indexOf(".");
      String table=null;
      String field=null;
      // A dotted name is split into table and field. A bare name is assigned to the first table of
      // the statement.
      if (ind> -1){
        table=SbUtilities.getToken(fields[i],1,".");
        field=SbUtilities.getToken(fields[i],2,".");
      }else{
        table=defaultTable;
        field=fields[i];
      }
      col.setColumnValue("fieldname",field);
      col.setColumnValue("tablename",table);
      // The first field gets order 1, not 0. setOutput keeps only rows with an order of at least
      // 1, and setCriteria drops every row above 0.
      col.setColumnValue("selectorder",new Integer(i+1));
      _rsQueryOutput.addRow(col);
    }

    for (int i=0;i<tables1.length;i++){
      addTable(tables1[i]);
    }
    // These calls only append criteria rows. The criteria SQLTables are built later, when
    // setCriteria runs through prepareQuery.
    for (int i=0;i<c.length;i++){
      addNewCriteria(c[i].getTableName(),c[i].getColumnName(),c[i].getOperator(),c[i].getValue(),c[i].getConjunction(),c[i].getLevel(),0);
    }
  }

  /**
   * Build a query from a SbQueryDef recordset
   * @param source - the datasource the query runs against
   * @param rsQuery - the querydef recordset
   */
  public SbQueryDefImpl(DataSource source,SbRecordSet rsQuery) throws SbException {
    _dataSource     = source;
    // A null source is accepted, which SbQueryDefSet relies on. Without metadata, getCategory
    // returns null and setCriteria skips the field type lookup.
    _dataSourceMeta = _dataSource==null ? null : _dataSource.getMetaData();

    setQueryDef(rsQuery);
  }

  public SbQueryDefImpl(DataSource source) throws SbException {
    this(source,DataSourceManager.getInstance().getDefaultQueryRecordSet());
  }

  /**
   * Sets pre-existing querydef. All data is reset
   */
  @Override
  public void setQueryDef(SbRecordSet rs) throws SbException {
    // Clears the table list. setCriteria clears it again before rebuilding from the new recordset.
    resetQuery();
    buildQueryDef(rs);
  }

  @Override
  public void setSQL(String sSQL){
    _sLastSQL=sSQL;
  }

  @Override
  public String getLastSQL(){
    return _sLastSQL;
  }

  /**
   * @return DataSourceMetaData -  The datasource associated with this query
   */
  @Override
  public DataSourceMetaData getDataSourceMeta(){
    return _dataSourceMeta;
  }  
  @Override
  public void setDataSource(DataSourceMetaData sourceMeta){
    _dataSourceMeta=sourceMeta;
  }

  /**
   * @return SQLCategory - the category used to build this query
   */
  @Override
  public SQLCategory getCategory() throws SbException{
    // Created lazily from the metadata. Stays null while no metadata is set.
    if (_category==null && _dataSourceMeta!=null){
      _category=new SQLCategory(_dataSourceMeta);
    }
    return _category;
  }

  /** 
   * @param sCategory - The category to import this QueryDef from
   * @throws SbException - 
   */
  @Override
  public void setCategory(String sCategory) throws SbException{
    _category=new SQLCategory(_dataSourceMeta,sCategory);
  }

  /**
   * Take a sb recordset and turns it into a query definition
   */
  @Override
  public void buildQueryDef(SbRecordSet rsCriteria) throws SbException {
    // One recordset carries both kinds of rows. The criteria copy drops rows with a select order
    // above 0, and the output copy drops rows with order 0. Criteria must go first because
    // setCriteria empties the table list.
    setCriteria(rsCriteria);

    setOutput(rsCriteria);
  }

  /**
   * @param sOutputName - the name of the set to find in the datasource
   */
  @Override
  public void setOutput(String sOutputName) throws SbException{
    SbRecordSet rs=getCategory().getOutputRecordSet(sOutputName);
    setOutput(rs);
  }

  /**
   * @param rsOut - the output fields of the query
   */
  @Override
  public void setOutput(SbRecordSet rsOut) throws SbException {
    //make a copy of rsQueryOutput and remove the 0 orders
    if (_rsQueryOutput != rsOut){
      // Passing the current output recordset (as prepareQuery does) skips the copy and the
      // filtering. Only a foreign recordset is copied and trimmed.
      _rsQueryOutput = SbRecordSetUtilities.makeCopy(rsOut);
      //There should be no rows with zero output order here
      int iRow=_rsQueryOutput.getTotalRowCount();
      // Walks backwards so that deleting a row does not shift the rows still to be checked.
      while(--iRow>-1){
        if (SbUtilities.getInt(_rsQueryOutput.getRow(iRow).getColumnValue("selectorder"))==0){
          _rsQueryOutput.deleteRow(iRow);
        }
      }
    }

    if (_rsQueryOutput!=null){
      for(int iRow=0;iRow<_rsQueryOutput.getTotalRowCount();iRow++){
        SbRecordSetRow row=_rsQueryOutput.getRow(iRow);
        int iOrder=SbUtilities.getInt(row.getColumnValue("selectorder"));
        //ORDER comes zero based and needs to add one
        if (iOrder>=1){
          String sTable  =(String)row.getColumnValue("tablename");
          if (sTable!=null){
            SQLTable table=getTable(sTable);
            String   sField=(String)row.getColumnValue("fieldname");
            String   sAlias=SbUtilities.ifNullOrEmpty(sField,(String)row.getColumnValue("alias"));
            int      iJDBCType=SbUtilities.getInt(row.getColumnValue("fieldtype"));
            String orderByType=row.getString("orderbytype");
            // The stored order is passed on one higher, e.g. select order 1 reaches addOutputField
            // as 2.
            table.addOutputField(sTable,sField,sAlias,iJDBCType,iOrder+1,orderByType);
          }
        }
      }
    }
  }

  /**
   * Retrieves the query for counting the rows of this querydef.
   */
  @Override
  public String getSQLForCount() throws SbException{
    SQLStatement stat=new SQLStatement(_dataSource,this);
    _sLastSQL=stat.getSQLForCount();
    return _sLastSQL;
  }

  /**
   * gets a SQLTable for a table name. Creates a new table if none found by thie name
   *
   * @param sTable the name of the table
   * @return the table
   */
  public SQLTable getTable(String sTable){
    // Same lookup-or-create as addTable, but without the check that rejects a null or empty name.
    SQLTable table=(SQLTable)_klTables.get(sTable);
    if (table==null){
      table=new SQLTable(sTable);
      _klTables.put(sTable,table);
    }
    return table;
  }

  /**
   * Clears the object down in prep for another query
   */
  @Override
  public void resetQuery(){
    // Only the SQLTables are dropped. The criteria and output recordsets stay, so prepareQuery can
    // rebuild the tables from them.
    _klTables.clear();
  }

  /**
   * This takes the criteria in the criteria list front left
   * and associates it to a meta data field.
   * @param iRow where to find the row
   * @param sAlias where to find the field in the meta data. 
   */
  @Override
  public void setCriteriaForAlias(int iRow,String sAlias){
    try{
      SbRecordSetRow row=_rsQueryCriteria.getRow(iRow);
      row.getString("operator");
      row.getString("conjunction");
      // Needs _dataSourceMeta to be set. Only SbException is turned into a message box here.
      SbRecordSetColumn colMeta=_dataSourceMeta.getColumnMeta(sAlias);
      row.setColumnValue("tablename",colMeta.getTable());
      row.setColumnValue("fieldname",colMeta.getName());
      row.setColumnValue("alias"    ,sAlias);
    }catch(SbException se){
      SbMessage.showMessageBox(se,"Error");
    }
  }


  /**
   * Clears the object down in prep for another query
   */
  @Override
  public void clearQueryDef(){
    try{
      resetQuery();
      _rsQueryCriteria.deleteRowsAll();
    }catch(SbException e){
      SbMessage.println(SbMessageableImpl.MSGTYPE_WARNING,"Error clearing querydef: "+e.getMessage());
    }
  }

  /**
   * Sets criteria for the query
   * @param sbs - the criteria recordset
   */
  @Override
  public void setCriteria(SbRecordSet sbs) throws SbException {
    // Every call rebuilds the table list from scratch, so the criteria tables always match the
    // recordset.
    resetQuery();

    //Rows with an output order greater than zero are output fields,
    //so they are removed from the criteria copy
    if (_rsQueryCriteria != sbs){
      // Rows are deleted from a copy. This leaves the recordset passed in with its output rows for
      // the setOutput call that follows in buildQueryDef.
      sbs               = SbRecordSetUtilities.makeCopy(sbs);
      _rsQueryCriteria  = new SbRecordSetBasic(sbs);

      int iRow=_rsQueryCriteria.getTotalRowCount();
      while(--iRow>-1){
        if (SbUtilities.getInt(_rsQueryCriteria.getRow(iRow).getColumnValue("selectorder")) > 0)
          _rsQueryCriteria.deleteRow(iRow);
      }

    }

    if (_rsQueryCriteria==null)
      throw new SbException("SbQueryDef: setting criteria to null is not allowed",SbException.NULLPOINTER);

    // Counts only rows that have a field name, so skipped rows leave no gaps. For example, fields
    // in rows 0 and 2 get orders 0 and 1.
    int iCriteriaOrder=0;
    for (int iRow=0;iRow<_rsQueryCriteria.getTotalRowCount();iRow++){
      SbRecordSetRow row=_rsQueryCriteria.getRow(iRow);
      SbUtilities.getInt(row.getColumnValue("loadorder"));


      String sField    = row.getString("fieldname");
      String sTable    = row.getString("tablename");
      String sConjunction= row.getString("conjunction");

      // Blank rows, such as those from addNewCriteria() or insertCriteria, are skipped and add no
      // table.
      if (sField!=null && sField.length()!=0){
        String sAlias;
        //set the alias from the table and field
        sAlias=(String)row.getColumnValue("alias");
        sAlias=SbUtilities.ifNullOrEmpty(sTable+"."+sField,sAlias);

        // Events are switched off so that writing the derived alias does not fire a data change.
        row.setFireDataChange(false);
          row.setColumnValue("alias",sAlias);
        row.setFireDataChange(true);

        String sOperator = (String)row.getColumnValue("operator");
        Object oValue    = row.getColumnValue("fieldvalue");
        int iLev         = SbUtilities.getInt(row.getColumnValue("level"));
        int iJDBCType    = SbUtilities.getInt(row.getColumnValue("fieldtype"));
        // A type is looked up only when none is stored and metadata exists. A failed lookup is
        // logged and falls back to VARCHAR. Without metadata the type stays 0.
        if (iJDBCType==0 && _dataSourceMeta!=null){
          try{
            iJDBCType    = getJDBCType(sTable,sField);
          }catch(SbException ex){
            SbLogger.postMessage(ex);
            iJDBCType=java.sql.Types.VARCHAR;
          }
        }

        // Throws when a row has a field but no table name, which aborts the rest of the rebuild.
        SQLTable table=addTable(sTable);

        //last argument: bDBFunction
        table.addCriteriaField(iLev,sConjunction,sTable,sField,iJDBCType,sOperator,oValue,iCriteriaOrder++,false);
      }
    }
  }

  /**
   * adds a criteria line
   */
  @Override
  public void addNewCriteria() throws SbException{
    SbRecordSetRow row=new SbRecordSetRow(_rsQueryCriteria);
    _rsQueryCriteria.addRow(row);
  }

  /**
   * inserts an empty criteria line at the given position
   */
  @Override
  public void insertCriteria(int iPosition) throws SbException{
    SbRecordSetRow row=new SbRecordSetRow(_rsQueryCriteria);
    _rsQueryCriteria.addRow(iPosition,row);
  }

  /**
   * Adds a criteria line for a table field. Operator defaults to "Equals"
   * and conjunction to "And".
   * @see sb.sql.SbQueryDef
   */
  @Override
  public void addNewCriteria(String sTable,String sField,String sOperator,Object oValue,
                             String sConjunction,int iLevel,double dblAddAfterPosition)
                         throws SbException {


    if (sTable==null || sField==null)
      throw new SbException("Invalidate criteria: (null table)");
    if (sOperator==null)
      sOperator="Equals";
    if (sConjunction==null)
      sConjunction="And";

    // The new row is always appended at the end and carries no select order.
    SbRecordSetRow newRow=new SbRecordSetRow(_rsQueryCriteria);
    newRow.setColumnValue("tablename"    ,sTable);
    newRow.setColumnValue("fieldname"    ,sField);
    newRow.setColumnValue("operator"     ,sOperator);
    newRow.setColumnValue("fieldvalue"   ,oValue);
    newRow.setColumnValue("conjunction"  ,sConjunction);
    newRow.setColumnValue("level"        ,new Integer(iLevel));
    _rsQueryCriteria.addRow(newRow);
  }


  /**
   * Adds tables to the query
   * @param sTable the table name to add to the query
   * @see SQLTable
   */
  @Override
  public SQLTable addTable(String sTable) throws SbException{
    SQLTable table=null;
    // Empty names are rejected as well as null.
    if (sTable==null || sTable.length()==0)
      throw new SbException("addNewTable: Cannot add null table name");
    table=(SQLTable)_klTables.get(sTable);
    if (table==null){
      table=new SQLTable(sTable);
      _klTables.put(sTable,table);
    }
    return table;
  }
  
  /**
   * @param table - the table to remove
   */
  @Override
  public void removeTable(String table) throws SbException{
    _klTables.remove(table);
  }
  
  /**
   * Gets the number of tables in the querydef. try to call prepare to 
   * get the querydef in an up to date state
   * @return int - the number of tables in the querydef
   */
  @Override
  public int getTableCount(){
    try{
      // Rebuilds the table list as a side effect. Errors are only logged, and the count of
      // whatever was built is returned.
      prepareQuery();
    }catch(Exception e){SbLogger.postMessage(e);}
    
    return _klTables.getCount();
  }

  /**
   * Gathers all the output fields and criteria fields and makes
   * sure everything is up to date
   */
  @Override
  public void prepareQuery() throws SbException{
    // setCriteria empties the table list before rebuilding it, so running it after setOutput would
    // drop the output fields.
    setCriteria(_rsQueryCriteria); //criteria must be first
    setOutput(_rsQueryOutput);
  }

  /**
   * return a sql string built from the fields in this object.
   */
  @Override
  public String getSQL() throws SbException{
    SQLStatement stat=new SQLStatement(_dataSource,this);
    _sLastSQL=stat.getSQL();
    return _sLastSQL;
  }

  /**
   * @return SbStringList - the names of all tables used by the output, the criteria and the table list
   */
  @Override
  public SbStringList getTables(){
    try{
      //get tables from the output set
      SbStringList sbl=new SbStringList();
      SbRecordSet rs=getRecordSetOutput();
      for (int i=0;i<rs.getTotalRowCount();i++){
        String t=rs.getRow(i).getString("tablename");
        // Duplicates are found ignoring case. Order is output tables first, then criteria tables,
        // then any remaining entries of the table list.
        if (t.length()>0 && sbl.searchIgnoreCase(t)==-1){
          sbl.addElement(t);
        }
      }

      //get tables from the criteria
      rs=getRecordSetCriteria();
      for (int i=0;i<rs.getTotalRowCount();i++){
        String t=rs.getRow(i).getString("tablename");
        if (t.length()>0 && sbl.searchIgnoreCase(t)==-1){
          sbl.addElement(t);
        }
      }


      //get the tables in the keylist as well in case we are missing anything.
      Vector vec=_klTables.getValues();
      SQLTable[] ts=(SQLTable[])vec.toArray(new SQLTable[vec.size()]);
      for (int i=0;i<ts.length;i++){
        String t=ts[i].getName();
        if (t.length()>0 && sbl.searchIgnoreCase(t)==-1){
          sbl.addElement(t);
        }
      }
      if (ts.length!=sbl.getCount()){
      }
      return sbl;
    }catch(Exception e){SbMessage.showMessageBox(e);}
    return null;
  }

  /**
   * Gets an array of OrderBy
   * @return OrderBy[] - the OrderBy of every field that has one
   */
  @Override
  public OrderBy[] getOrderBy() throws SbException{
    List lOrderBy=new ArrayList();
    Enumeration it=getTableEnumeration();
    while(it.hasMoreElements()){
      SQLTable table=(SQLTable)it.nextElement();
      Vector vecFields=table.getFields();
      Enumeration itField=vecFields.elements();
      while(itField.hasMoreElements()){
        SQLField field=(SQLField)itField.nextElement();
        OrderBy orderBy=field.getOrderBy();
        if (orderBy!=null){
          lOrderBy.add(orderBy);
        }
      }
    }
    
    return (OrderBy[])lOrderBy.toArray(new OrderBy[lOrderBy.size()]);
  }

  @Override
  public boolean isDirty(){
    return _bIsDirty;
  }


  @Override
  public void setName(String sName){
    _sName=sName;
  }


  @Override
  public String getName(){
    return _sName;
  }

  /**
   * @return SbRecordSet - the output fields of the querydef
   * @see getSQL()
    */
  @Override
  public SbRecordSet getRecordSetOutput(){
    return _rsQueryOutput;
  }

  /**
   * @return SbRecordSet - the criteria fields of the querydef
   * @see getSQL()
    */
  @Override
  public SbRecordSet getRecordSetCriteria(){
    return _rsQueryCriteria;
  }

  /**
   * @return SQLCriteria[] -  an array of criteria with all necessary info to build a where statement
   */
  @Override
  public SQLCriteria[] getWhereCriteria() throws SbException{
    SbRecordSet rs=getRecordSetCriteria();
    // Builds one entry per criteria row, including blank rows that setCriteria skips.
    SQLCriteria[] criteria=new SQLCriteria[rs.getTotalRowCount()];
    for (int i=0;i<rs.getTotalRowCount();i++){
      criteria[i]=new SQLCriteria(rs.getRow(i));
    }
    return criteria;
  }

  /**
   * @return Enumeration - an enumeration of SQLTables
   */
  @Override
  public Enumeration getTableEnumeration(){
    return _klTables.getValues().elements();
  }

  @Override
  public String toString(){
    return _rsQueryCriteria.toString();
  }

  /**
   * Write the querydef to the querydef table of this database.
   * @param sName the name of the query
   * @param sCurrentSQL the current sql of the query
   */
  @Override
  public void saveInDataSource(String sName,String sCurrentSQL) throws SbException {
    _dataSource.saveQueryDef(sName,this,sCurrentSQL);
  }


  /**
   * @return SQLTableLinkage[] - retrieves a set of columns that link all the tables with the join types for each table specified.
   */
  @Override
  public SQLTableLinkage[] getLinkages() throws SbException{
    //Need to fetch a list of columns that link all the tables required
    //to do the query.
    if (getTableCount()<2)
      return new SQLTableLinkage[0];

    // Each table contributes at most one linkage, so a fully joined query of n tables yields n-1
    // links.
    Vector vecLinkages=new Vector();
    Enumeration itTables=getTableEnumeration();
    while(itTables.hasMoreElements()){
      SQLTable table=(SQLTable)itTables.nextElement();
      SQLTableLinkage[] linkages=buildLinkages(table,vecLinkages);
      if (linkages!=null){
        for(int iLink=0;iLink<linkages.length;iLink++){
          vecLinkages.addElement(linkages[iLink]);
        }
      }
    }

    SQLTableLinkage[] links=new SQLTableLinkage[vecLinkages.size()];
    for(int i=0;i<vecLinkages.size();i++){
      links[i]=(SQLTableLinkage)vecLinkages.elementAt(i);
    }

    // getTableCount runs prepareQuery again before comparing.
    if (links.length!=getTableCount()-1){
      SbLogger.postMessage("Warning: All joins could not be found");
    }
    return links;
  }

  /**
   * @param table the table whos cols and tables are stored
   * @param vecLinks all the links in the current querydef
   * @return SQLTableLinkage[] - One relationship for each alias
   * (i.e.   tableA.CompanyID=tableB.CompanyID  or  tableA.PersonID=tableB.PersonID
   */
  private SQLTableLinkage[] buildLinkages(SQLTable table,Vector vecLinks)throws SbException{
    SbStringList sbl=getTables();

    List list=new ArrayList();
    // Stops at the first other table that can be linked, so one table gives at most one linkage.
    while(sbl.isMore()){
      String sTable=sbl.getNext();
      if (sTable.equals(table.getName())) continue;

      //if any existing link is between these 2 tables,
      //the same 2 tables cannot be linked twice.
      boolean bAlreadyJoined=false;
      for(int iLink=0;iLink<vecLinks.size();iLink++){
        SQLTableLinkage linkage=(SQLTableLinkage)vecLinks.elementAt(iLink);

        if (linkage.doesLink(table.getName(),sTable)){
          bAlreadyJoined=true;
          break;
        }
      }
      // As soon as this table is already joined to any candidate, the whole table contributes
      // nothing, not just that pair.
      if (bAlreadyJoined){
        return null;
      }


      SQLTableLinkage link=getLinkageForTable(table.getName(),sTable);
      if (link!=null){
        list.add(link);
        break;
      }
    }

    //no link found, let the user choose one
    if (list.size()==0){
      SQLTableLinkageChooserDialog chooser=new SQLTableLinkageChooserDialog(_dataSource,sbl.getArray(),table.getName());
      SQLTableLinkage link=chooser.getLinkage();
      list.add(link);
    }

    if (list.size()>0){
      return (SQLTableLinkage[])list.toArray(new SQLTableLinkage[list.size()]);
    }
    SbLogger.postMessage("Could not find a join link for column: "+table.getName(),"sql");
    return null;
  }

  /**
   * get links for 2 tables
   * @param sTable1 
   * @param sTable2 
   * @return SQLTableLinkage - 
   */
  private SQLTableLinkage getLinkageForTable(String sTable1,String sTable2)throws SbException{
    if (sTable1==sTable2) return null;
    Hashtable htQuery=new Hashtable();

    SbRecordSet rsTableDetails=_dataSourceMeta.getSbMetaData().getRecordSet("SbTableDetails");
    SbRecordSet rsFKUser=this._dataSourceMeta.getSbMetaData().getRecordSet("SbTableForeignKeysUser");
    SbRecordSet rsFKInternal=this._dataSourceMeta.getSbMetaData().getRecordSet("SbTableForeignKeys");

    // User-defined foreign keys are searched before the built-in ones. The first set that yields a
    // key wins.
    SbRecordSet rss[]={rsFKUser,rsFKInternal};
    String sField1=null,sField2=null;
    for (int i=0;i<rss.length;i++){
      SbRecordSet rsPK=rss[i];
      // The same Hashtable is reused, so each put replaces the previous filter value.
      htQuery.put("table"       ,sTable1);
      htQuery.put("ftable"      ,sTable2);
      Vector vec=rsPK.getAllRows(htQuery);
      // If several rows match, the last one's key and fkey are kept.
      for (int iF=0;iF<vec.size();iF++){
        SbRecordSetRow row1=(SbRecordSetRow)vec.get(iF);
        sField1=row1.getString("key");
        sField2=row1.getString("fkey");
      }
      // Retries with the tables swapped and the key roles exchanged, so sField1 always belongs to
      // sTable1.
      if (sField1==null){
        htQuery.put("table"       ,sTable2);
        htQuery.put("ftable"      ,sTable1);
        vec=rsPK.getAllRows(htQuery);
        for (int iF=0;iF<vec.size();iF++){
          SbRecordSetRow row1=(SbRecordSetRow)vec.get(iF);
          sField2=row1.getString("key");
          sField1=row1.getString("fkey");
        }
      }
      if (sField1!=null) break;
    }
    SQLTableLinkage link=null;
    if (sField1==null) return null;


    // Cleared so that only table and field name filter the column details.
    htQuery.clear();
    htQuery.put("tablename"   ,sTable1);
    htQuery.put("fieldname"   ,sField1);
    Vector vecCols1=rsTableDetails.getAllRows(htQuery);
    // The link is built from the first detail row of sTable1 whose partner column exists in
    // sTable2. If either column is missing from SbTableDetails, the result is null.
    for (int iF=0;iF<vecCols1.size();iF++){
      SbRecordSetRow row1=(SbRecordSetRow)vecCols1.get(iF);
      htQuery.put("tablename"   ,sTable2);
      htQuery.put("fieldname"   ,sField2);
      SbRecordSetRow row2=rsTableDetails.getRow(htQuery);
      if (row2!=null){
        link=new SQLTableLinkage(new SbRecordSetColumn(row1),new SbRecordSetColumn(row2));
        return link;
      }
    }

    return null;
  }

  @Override
  public int getJDBCType(String sTable,String sField) throws SbException{
    return _dataSourceMeta.getFieldType(sTable,sField);
  }

  /**
   * @param out - 
   * @param sFromGUI - a filename of the xml def to load
   * @throws SbException - 
   */
  @Override
  public void doTest(Object out, String sFromGUI) throws SbException{
    // An empty name skips loading and inserts a blank criteria row at position 1 instead.
    if (sFromGUI.length()>0){
      SbFile file=new SbFile(sFromGUI);
      String sQueryDef=file.getFileContents().toString("\n");
      setQueryDef(new SbRecordSetByRow(sQueryDef));
    }else{
      insertCriteria(1);
    }
    SbMessage.println(SbRecordSetToXML.toXML(getRecordSetCriteria()));
  }

  public static void main(String[] as){
    try{
      SbTesterFrameGeneric tester=new SbTesterFrameGeneric("/xml/SbQueryDef.xml");
      DataSource source=DataSourceManager.getInstance().getDefaultDataSource();
      tester.doTest(new SbQueryDefImpl(source));
    }catch(Exception e){
      SbMessage.showMessageBox(e,"Error");
    }
  }
}
