/*
 * Contract for a query definition: it holds data source metadata, the tables in the query,
 * criteria rows, output columns, ordering and table linkages, and turns them into SQL text.
 * Implementations are configured through setters or from a definition record set, and return SQL
 * from getSQL and getSQLForCount.
 */
package sb.sql;

import java.util.Enumeration;

import sb.client.data.SbRecordSet;
import sb.datasource.DataSourceMetaData;
import sb.util.SbException;
import sb.util.SbStringList;

public interface SbQueryDef 
{
	public void setSource(Object obj);
	public Object getSource();
	public void setQueryDef(SbRecordSet rs) throws SbException;
	public void setSQL(String s);
	public String getLastSQL();
	public DataSourceMetaData getDataSourceMeta();
	public void setDataSource(DataSourceMetaData dsi);
	public SQLCategory getCategory() throws SbException;
	public void setCategory(String sCategory) throws SbException; 
	public void buildQueryDef(SbRecordSet rs) throws SbException;
	/**
	 * Members declared without public, such as addTable, are still public, because interface
	 * methods always are.
	 */
	SQLTable addTable(String table) throws SbException;
	void removeTable(String table) throws SbException;
	public void setOutput(String sOutputName) throws SbException; 
	public void setOutput(SbRecordSet rsOut) throws SbException; 
	public String getSQLForCount() throws SbException; 
	public void resetQuery();
	public void setCriteriaForAlias(int iRow, String sAlias); 
	public void clearQueryDef(); 		
	public void setCriteria(SbRecordSet sbs) throws SbException;
	public void addNewCriteria() throws SbException;
	public void insertCriteria(int iPosition) throws SbException;
	public void addNewCriteria(String s, String sField, String sOperator, Object oValue, String sConjunction, int iLevel, double dblAddAfterPosition) throws SbException;
	
	public int getTableCount(); 
	public void prepareQuery() throws SbException;
	public String getSQL() throws SbException;	
	SbStringList getTables();
	public OrderBy[] getOrderBy() throws SbException;
	
	public boolean isDirty();
	public void setName(String s);
	public String getName();
	SbRecordSet getRecordSetOutput();
	SbRecordSet getRecordSetCriteria();
	SQLCriteria[] getWhereCriteria() throws SbException;
	Enumeration getTableEnumeration();
	void saveInDataSource(String name, String sql) throws SbException;
	/**
	 * Each SQLTableLinkage renders one join condition, such as orders.cust_id = customers.id.
	 */
	SQLTableLinkage[] getLinkages() throws SbException;
	int getJDBCType(String table, String column) throws SbException;
}
