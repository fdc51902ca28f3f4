/*
 * Turns an SbQueryDef into SQL text, using a DataSource for table linkages, identifier quoting,
 * per-type value delimiters and value formatting. getSQL prepares the query and then builds the
 * FROM, SELECT, WHERE and ORDER BY pieces, each read from the definition held in _queryDef.
 * getSQLForCount and getSQLForDistinctValues reuse the same builders under other heads. Joins come
 * from metadata linkages, with the join kind chosen from the criteria, and WHERE nesting follows
 * each criterion's level after all criteria are sorted by their order. A query definition must be
 * set before any builder runs.
 */
package sb.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetIterator;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SQLStatement implements SbTestImpl {

  /**
   * Query being rendered; it stays null until the constructor or setQueryDef sets it, and every
   * clause builder reads it.
   */
  SbQueryDef _queryDef;
  DataSource _dataSource;
  SbRecordSet _rsDataMap;
  
  public SQLStatement(DataSource source) throws SbException {
	  
	  this(source, null);
	  
  }

  public SQLStatement(DataSource source, SbQueryDef queryDef) throws SbException {
    if (queryDef != null) {
      setQueryDef(queryDef);
    }
    _dataSource = source;
    // The data source must be non-null, because its type map is read here at once.
    _rsDataMap = _dataSource.getDataTypeMap();
  }

  /**
   * 
   * @param query
   */
  public void setQueryDef(SbQueryDef query) {
    _queryDef = query;
  }

  /**
   * Build the full from list including linkages
   * 
   * @return
   * @throws SbException 
   */
  
  public String buildFromClause() throws SbException {
	  
    String            sFrom   = "";
    String[]          tables = _queryDef.getTables().getArray();

    // No tables gives an empty clause, and one table gives just its name with no linkage lookup.
    if (tables.length == 0) return "";
    
    String            firstTable = tables[0];
    
    if (tables.length == 1) return firstTable;

    Set               joined = new HashSet();
    SQLTableLinkage[] links  = discoverLinkages();
    int               ii     = 1;
    
    // Each link adds a join of its left table ON left.field = right.field, and the first link is
    // prefixed by the first table. Example: tables Orders, Customers and a link with left
    // Customers.CustomerID, right Orders.CustomerID give "Orders INNER JOIN Customers ON
    // Customers.CustomerID = Orders.CustomerID " when determineLinkageType picks INNER JOIN.
    for (int i = 0; i < links.length; i++) {
      SQLTableLinkage l = links[i];
      
      if (i == 0) {
        sFrom = firstTable + " " + determineLinkageType(l.getTableLeft()) + " " + l.getTableLeft() + " ON " + l.getTableLeft() + "." + l.getFieldLeft() + " = " + l.getTableRight() + "." + l.getFieldRight() + " ";
        joined.add(l.getTableLeft());
      } else {
        // A left table already joined is skipped, so only its first link is used; the first table
        // itself is never added to this set.
        if (!joined.contains(l.getTableLeft())) {
          sFrom += " " + determineLinkageType(l.getTableLeft()) + " " + l.getTableLeft() + " ON " + l.getTableLeft() + "." + l.getFieldLeft() + " = " + l.getTableRight() + "." + l.getFieldRight() + " ";
          joined.add(l.getTableLeft());
        }
      }
    }
    
    SbLogger.postMessage(sFrom, "debug");
    
    return sFrom;
  }

  /**
   * Discover linkages for all tables in the query
   * 
   * @return 
   * @throws SbException 
   */
  private SQLTableLinkage[] discoverLinkages() throws SbException {
    String[]     tableNames = _queryDef.getTables().getArray();
    List links = new ArrayList();
    // Starts at 1 because the first table anchors the FROM clause. Each later table is paired with
    // the other tables in list order, and the first pair for which the metadata returns a non-null
    // array wins; every link in that array is kept, and an empty array still counts as found.
    for (int i = 1; i < tableNames.length; i++) {
      String t = tableNames[i];
      boolean  found = false;
      
      for (int j = 0; j < tableNames.length; j++) {
        if (j != i) {
          SQLTableLinkage[] link = getLinkFor(t, tableNames[j]);
          if (link != null) {
            for (int k = 0 ; k < link.length; k++) {
              links.add(link[k]);
            }
            found = true;
            break;
          }
        }
      }
      
      // With no metadata link, the chooser is given the data source, all table names and this
      // table; a null from getLinkage stops the build with SbException.
      if (!found) {
        SQLTableLinkageChooserDialog chooser  = new SQLTableLinkageChooserDialog(_dataSource, _queryDef.getTables().getArray(), t);
        SQLTableLinkage               linkage = chooser.getLinkage();
        
        if (linkage == null) {
          throw new SbException("Could not find a link for table '" + t + "'");
        }
        
        links.add(linkage);
      }
    }
    
    return (SQLTableLinkage[]) links.toArray(new SQLTableLinkage[links.size()]);
  }

  /**
   * Get linkage for the table pair
   * 
   * @param tableLeft
   * @param tableRight
   * @return SQLTableLinkage[] - storage objects for linkage
   * @throws SbException 
   */
  private SQLTableLinkage[] getLinkFor(String tableLeft, String tableRight) throws SbException {
	 return _dataSource.getMetaData().getLinkage(tableLeft, tableRight);
  }

  /**
   * 
   * @param table
   * @return
   * @throws SbException 
   */
  private String determineLinkageType(String table) throws SbException {
    // Returns INNER JOIN as soon as any criterion on this exact table name has an operator other
    // than "Not Equals" and a conjunction other than "or" in any case. Otherwise, including when
    // the table has no criteria, it returns LEFT OUTER JOIN; a lone Not Equals criterion leaves
    // the table outer joined.
    SQLCriteria[] crit = getCriteriaAll();
    
    for (int c = 0; c < crit.length; c++) {
      String tn = crit[c].getTableName();
      
      if (tn.equals(table)) {
        if (!crit[c].getOperator().equals("Not Equals")
            &&
            !crit[c].getConjunction().equalsIgnoreCase("or")
           ) {
           return "INNER JOIN";
        }
      }
    }
    
    return "LEFT OUTER JOIN";
  }
  
  /**
   * Rip all criteria out of a list of tables, make a big list, and sort them
   * 
   * @return
   */
  public SQLCriteria[] getCriteriaAll() {
    int                          junk             = 1;
    Vector                       vecCriteriaReturn = new Vector();
    Enumeration                  it               = _queryDef.getTableEnumeration();
    int                          iCnt             = 0;
    
    while (it.hasMoreElements()) {
      SQLTable table = (SQLTable) it.nextElement();
      String   sTable = table.getName();
      Vector   vecFields = table.getFields();
      Enumeration  en     = vecFields.elements();

      while (en.hasMoreElements()) {
        SQLField field = (SQLField) en.nextElement();
        String   sFieldname = field.getName();
        Vector   vecCriteria = field.getCriteria();
        
        for (int iCriteria = 0; iCriteria < vecCriteria.size(); iCriteria++) {
          SQLCriteria criteria = (SQLCriteria) vecCriteria.elementAt(iCriteria);
          vecCriteriaReturn.add(criteria);
          
        }
      }
    }
    
    SQLCriteria[] crit = new SQLCriteria[vecCriteriaReturn.size()];
    vecCriteriaReturn.toArray(crit);
    
    class CritComparator implements Comparator {
      public int compare(Object o1, Object o2) {
	    SQLCriteria c1 = (SQLCriteria)o1;
	    SQLCriteria c2 = (SQLCriteria)o2;
	    
        int iCO1 = c1.getCriteriaOrder();
        int iCO2 = c2.getCriteriaOrder();
        
        if (iCO1 == iCO2) return 0;
        else if (iCO1 < iCO2) return -1;
        else return 1;
      }
      
      public boolean equals(Object o) {return(false);}
    }
    
    // Sorted ascending by getCriteriaOrder; Arrays.sort on objects is stable, so criteria with
    // equal order keep the order in which they were collected.
    Arrays.sort(crit, new CritComparator());
    
    return crit;
  }

  /**
   * Build the where clause
   * 
   * @return where clause as a string
   * @throws SbException 
   */
  public String buildWhereClause() throws SbException {
    String sWhere            = "";
    int    iTotalCriteria    = 0;
    int currLevel = 0;
    int depth = 0;
    int ii = 1;
    SQLCriteria[] criteriaArray = getCriteriaAll();
    for (int iCriteria = 0; iCriteria < criteriaArray.length; iCriteria++) {
      SQLCriteria criteria        = criteriaArray[iCriteria];
      String             sConjunction     = criteria.getConjunction();
      // The first emitted text gets no conjunction; this tests the built text, so earlier criteria
      // skipped by participatesInWhere do not count.
      if (sWhere.length() == 0) sConjunction = "";
      int level = criteria.getLevel();
      // A higher level opens one parenthesis group, putting the conjunction before the "(" and
      // clearing it for the group's first criterion; a lower level closes groups until depth
      // equals the new level.
      if (level > currLevel) {
        depth++;
        sWhere += "\n" + tab(depth) + sConjunction + " ( ";
        sConjunction = "";
      } else if (level < currLevel) {
        while (depth > level) {
          sWhere += "\n" + tab(depth--) + ")";
        }
      }
      
      currLevel = level;
      
      if (criteria.participatesInWhere()) {
        // Only criteria that take part emit text, and each one after the first goes on a new line
        // after its conjunction. Example: a (level 0), b (level 1, or) and c (level 1, and) give
        // roughly "a or ( b and c )", with the group closed by the final loop.
        if (iTotalCriteria++ > 0) sWhere += "\n" + tab(depth) + sConjunction + " ";
        String sFormatedCriteria = formatCriteria(criteria);
        sWhere += tab(depth) + sFormatedCriteria;
      }
    }
    
    // Closes any groups still open after the last criterion.
    while (depth > 0) {
      sWhere += "\n" + tab(depth--) + ")";
    }
    
    return sWhere;
  }
  
  /**
   * 
   * @param size
   * @return
   */
  private String tab(int size) {
	  
	String t = "";
	  
	// A size of zero or less gives an empty string.
	while (size-- > 0) {
		
		t += "\t";
		
	}
	  
    return t;
  }

  /**
   * Formats criteria based off sql operator
   * 
   * @param criteria
   * @return
   * @throws SbException 
   */
  private String formatCriteria(SQLCriteria criteria) throws SbException {

	String   sValue                = prepareValueForSQL(criteria);
    String   sRetVal               = "";

    // Table and column go through makeIdentifier; prepareValueForSQL supplies the operator and
    // value with a leading space.
    sRetVal        = makeIdentifier(criteria.getTableName()) + "." + makeIdentifier(criteria.getColumnName());
    
    sRetVal += sValue;
        
    return sRetVal;
  }
  
  /**
   * 
   * 
   * @param toDelete
   * @throws SbException 
   */
  public void removeCriteria(SQLCriteria toDelete) throws SbException {
    Enumeration it = _queryDef.getTableEnumeration();
    
    while (it.hasMoreElements()) {
      SQLTable table = (SQLTable) it.nextElement();
      Vector   vecFields = table.getFields();
      Enumeration  en     = vecFields.elements();

      while (en.hasMoreElements()) {
        SQLField field = (SQLField) en.nextElement();
        Vector   vecCriteria = field.getCriteria();
        
        for (int iCriteria = 0; iCriteria < vecCriteria.size(); iCriteria++) {
          SQLCriteria criteria = (SQLCriteria) vecCriteria.elementAt(iCriteria);
          
          // A match needs equal table, column, value, operator and conjunction; only the first
          // match is removed, and no match changes nothing.
          if (criteria.getTableName().equals(toDelete.getTableName())
              &&
              criteria.getColumnName().equals(toDelete.getColumnName())
              &&
              criteria.getValue().equals(toDelete.getValue())
              &&
              criteria.getOperator().equals(toDelete.getOperator())
              &&
              criteria.getConjunction().equals(toDelete.getConjunction())
             ) {
            vecCriteria.remove(criteria);
            return;
          }
        }
      }
    }
  }
  
  /**
   * 
   * @param criteria
   * @return
   * @throws SbException 
   */
  private String prepareValueForSQL(SQLCriteria criteria) throws SbException {
	  
    String   sValue                = "";
    
    String   sTable                = criteria.getTableName(); 
    String   sOperator             = DataSource.getSQLOperatorForLiteral(criteria.getOperator());
    Object   oValue                = criteria.getValue();
    
    // Any operator whose SQL text contains "in" in any case is treated as a list operator, and a
    // plain value is split on commas into a list.
    if (sOperator.toLowerCase().indexOf("in") > -1) {
      
      if (!(oValue instanceof SbStringList)) {
        
        oValue = new SbStringList(oValue.toString(), ",");
        
      }
    }
    
    int iType = criteria.getType();
    
    // Delimiter for the criterion's data type, placed on both sides of each formatted value.
    String sDelimiter = _dataSource.getDelimiterForDataType(iType);
    
    if (oValue instanceof SbStringList) {
    	
      SbStringList sbl = (SbStringList) oValue;
      
      // Rewinds the list so every item is read even if its cursor was moved before.
      sbl.setHead();
      
      while (sbl.isMore()) {
    	  
        String v = sbl.getNext();
        
        if (sValue.length() > 0) {
          
          sValue += ", ";
          
        }
        
        sValue += sDelimiter + "" + _dataSource.getFormatter().formatValueForSQL(v) + "" + sDelimiter;
        
      }
    } else {
    	
      sValue = sDelimiter + "" + _dataSource.getFormatter().formatValueForSQL(oValue) + "" + sDelimiter;
      
    }
    
    // Example: operator IN, value "1,2" and a quote delimiter give " IN ('1', '2')" if the
    // formatter leaves the items unchanged.
    if (sOperator.toLowerCase().indexOf("in") > -1) {
      
      sValue = "(" + sValue + ")";
      
    }
        
    sValue = " " + sOperator + " " + sValue;
    
    return sValue;
  }
    
  /**
   * Build the select clause
   * 
   * @return
   * @throws SbException 
   */
  public String buildSelectClause() throws SbException {
	  
    String              sSelect      = "";
    SbRecordSet rsOuput = _queryDef.getRecordSetOutput();
    
    SbRecordSetIterator ri = new SbRecordSetIterator(rsOuput);

    while (ri.hasNext()) {
    	
      if (sSelect.length() > 0) {
    	  
        sSelect += ", ";  
        
      }

      SbRecordSetRow row = ri.nextRow();
      // A name without a dot is qualified with the row's tablename column; a name with a dot is
      // used as given.
      String fn = row.getString("fieldname");
      
      if (fn.indexOf(".") == -1) {
    	  
        fn = row.getString("tablename") + "." + fn;
        
      }
      
      sSelect += fn;
    }    
       
    // With no output fields, selects all columns of the first query table, or of the category's
    // main table passed through makeIdentifier when there are no tables. An SbException there is
    // caught, and the clause stays empty.
    if (sSelect.length() == 0) {
    	
      try {
    	  
        if (_queryDef.getTableCount() > 0) { 
          
          sSelect = _queryDef.getTables().getElementAt(0) + ".*";
          
        } else {
          
          sSelect = makeIdentifier(_queryDef.getCategory().getMainTable()) + ".*";
          
        } 
      }
      
      catch(SbException se) {
        
      }
    }
    
    return sSelect;
  }

  /**
   * 
   * @return
   * @throws SbException 
   */
  public String buildOrderBy() throws SbException {
    int            junk     = 1;
    OrderBy[] aOrderBy = _queryDef.getOrderBy();
    String        sOrderBy = "";

    for (int o = 0; o < aOrderBy.length; o++) {
      OrderBy          orderBy = aOrderBy[o];
      
      if (sOrderBy.length() > 0) {
        
        sOrderBy = sOrderBy + ", ";
        
      }
      // Each entry is table.name, with " DESC" added only for DESCENDING; other types add no
      // direction word.
      sOrderBy += orderBy.getField().getTable() + "." + orderBy.getField().getName();
      
      if (orderBy.getType() == OrderBy.DESCENDING) {
        
        sOrderBy += " DESC";
        
      }
    }
    return sOrderBy;
  }
  
  /**
   * 
   * @param sToken
   * @return
   * @throws SbException 
   */
  public String makeIdentifier(String sToken) throws SbException {
    return _dataSource.makeIdentifier(sToken);
  }
  
  /**
   * Generate sql for count of rows.
   * @return sql for general count of rows
   * @throws SbException 
   */
  public String getSQLForCount() throws SbException {
    
    // prepareQuery runs before the clauses are built, and the count query carries no ORDER BY.
    _queryDef.prepareQuery();
    String sSQL = "";
    
    String   sFromClause   = buildFromClause();
    String   sSelectClause = buildSelectClause();
    String   sWhereClause  = buildWhereClause();
    
    sSelectClause = SbUtilities.ifNullOrEmpty("*", sSelectClause);
    
    sSQL  = "SELECT COUNT(*) AS ROW_COUNT";
    sSQL += " FROM   " + sFromClause + "\n";
    
    if (sWhereClause.length() > 0) {
      sSQL += " WHERE (" + sWhereClause + ")\n";
    }

    return sSQL;
  }
  
  /**
   * Distinct value report
   * 
   * @param table
   * @param column
   * @return
   * @throws SbException
   */
  public String getSQLForDistinctValues(String table, String column) throws SbException {
	    
		SQLTable to = null;
		
		// A table not yet in the query is added with an output field for the column so that it is
		// joined. The finally block removes it again even if building fails, leaving the query as
		// it was.
		if (_queryDef.getTables().Search(table) == - 1) {
		
			to = _queryDef.addTable(table);
			to.addOutputField(table, column, column, 0, 1, "");
			
		}
		
	    int i = 1;
	    String sSQL = "";
	    try {
	    
	    String   sFromClause   = buildFromClause();
	    String   sSelectClause = buildSelectClause();
	    String   sWhereClause  = buildWhereClause();
	    
	    sSelectClause = SbUtilities.ifNullOrEmpty("*", sSelectClause);
	    
	    // Example: table Orders and column ShipCountry give "SELECT Orders.ShipCountry, count(*)
	    // FROM ... GROUP BY Orders.ShipCountry"; unlike getSQL, this method does not call
	    // prepareQuery.
	    sSQL  = "SELECT " + table + "." + column + ", count(*) ";
	    sSQL += " FROM   " + sFromClause + "\n";
	    
	    if (sWhereClause.length() > 0) {
	      sSQL += " WHERE (" + sWhereClause + ")\n";
	    }
	    
	    sSQL += " GROUP BY " + table + "." + column;
	    } finally {

	    if (to != null) {
	    
		    _queryDef.removeTable(to.getName());
		    
	    }
	    
	    }
	    
	    return sSQL;
	  }  
  
  
  /**
   * Generate sql for query
   * @return sql for query
   * @throws SbException 
   */
  public String getSQL() throws SbException {
    
    _queryDef.prepareQuery();
    String sSQL = "";
    
    String   sFromClause       = buildFromClause();
    String   sSelectClause     = buildSelectClause();
    String   sWhereClause      = buildWhereClause();
    String   sTableLinkages    = "";
    String   sOrderBy          = buildOrderBy();
    
    sSelectClause = SbUtilities.ifNullOrEmpty("*", sSelectClause);
    
    // Assembled as SELECT, then FROM, then an optional WHERE wrapping the whole criteria text in
    // one pair of parentheses, then an optional ORDER BY.
    sSQL  = "SELECT " + sSelectClause + "\n";
    sSQL += "FROM   " + sFromClause + "\n";
    
    if (sWhereClause.length() > 0) {
      sSQL += "WHERE (" + sWhereClause + ")\n";
    }
    
    if (sTableLinkages.length() > 0) {
      if (sWhereClause.length() > 0) {
        sSQL += " AND ( " + sTableLinkages + ")\n";
      } else {
        sSQL += " WHERE ( " + sTableLinkages + ")\n";
      }
    }
    
    if (sOrderBy.length() > 0) {
      sSQL += " ORDER BY " + sOrderBy;
    }
    
    return sSQL;
  }

  /**
   * SbTest implementation
   */
  public void doTest(Object obj, String sFromGUI) throws SbException {

	  // Loads the query definition named "Query 1" from the data source metadata and prints the
	  // SQL built from it.
	  SbQueryDef queryDef = _dataSource.getMetaData().getQueryDef("Query 1");
		  
	  setQueryDef(queryDef);
	  
	  String sQuery = getSQL();
	  
	  SbMessage.println("SQL: " + sQuery);
	  
  }
  
  public static void main(String[] as) {
	  
	  try {
		  
		  SbUtilities.isStandAlone(true);
		  
		  SbTesterFrameGeneric tester = new SbTesterFrameGeneric("/xml/SbQueryDef.xml");

		  // Builds the statement on the data source registered under this name and hands it to the
		  // tester frame loaded from the XML resource path.
		  DataSource source = DataSourceManager.getInstance().getDataSource("Northwind");
		  
		  tester.doTest(new SQLStatement(source));
	  } catch (Exception e) {
		  
		  SbMessage.println(e, "Error");
		  
	  }
	  
  }
}
