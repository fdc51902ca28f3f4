package sb.sql;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetIterator;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

public class SQLScriptIterator implements Iterator {
	
	SQLScript _script;
	List _list;
	SbRecordSet _rsLast;
	SbRecordSetIterator _rsIterator;
	Iterator _listIterator;
	boolean _bInLoop;
	String _sSQL;
	String _bshScript;
	
	
	/**
	 * 
	 * @param script
	 * @param list
	 */
	public SQLScriptIterator(SQLScript script, List list) {

		_script = script;
		_list = list;
		_listIterator = _list.iterator();

	}

	public boolean hasNext() {
		
		if (_bInLoop) {
			return true;
		} else {
			return _listIterator.hasNext();
		}

	}

	/**
	 * Gets the next SQL statement. While a '.foreach' is in progress, returns the
	 * loop SQL prepared with the next row of the last resultset.
	 * 
	 */
	public Object next() {
		
		if (_bInLoop) {
			return nextLoopIteration();
		} else {
			String sNext = (String) _listIterator.next();

			String sNextUp = sNext.toUpperCase().trim();
			
			if (sNextUp.startsWith(".FOREACH")) {
				
				_bInLoop = true;
				_sSQL = sNext.substring(sNext.toUpperCase().indexOf(".FOREACH") + 8);
				return startLoopIteration(sNext);
				
			} else {
				return sNext;
			}
		}

	}

	public void remove() {

	}

	/**
	 * Store the pointer to the last resultset a SQL statement returned.
	 * 
	 * This is used by foreach
	 * 
	 * @param rs
	 */
	public void setLastRecordSet(SbRecordSet rs) {

		_rsLast = rs;

	}

	/**
	 * Get the pointer to the last recordset
	 * 
	 * @return
	 */
	public SbRecordSet getLastRecordSet() {

		return _rsLast;

	}

	/**
	 * Returns the current sql while .foreach is in progress
	 * @return
	 */
	private String nextLoopIteration() {

		String sSQL = "";
		
		try {
			
			if (_rsIterator.hasNext()) {
	
				SbRecordSetRow row = _rsIterator.nextRow();
	
				sSQL = prepareSQL(row, _sSQL);
	
			} else {

				_bInLoop = false;
				sSQL = _listIterator.hasNext() ? (String) next() : null;

			}
			
		} catch (Exception e) {
			
			SbLogger.postMessage("Error getting next iteration in .foreach", "sql", e);
			
		}

		return sSQL;

	}

	/**
	 * Replace tokens({}) in SQL with the current values in the current row of the rs
	 * 
	 * @param row	Row to take values from
	 * @param sSQL 	SQL to construct   	 
	 * @return
	 * @throws SbException 
	 */
	private String prepareSQL(SbRecordSetRow row, String sSQL) throws SbException {
		
		Hashtable ht = new Hashtable();
		String[] asCols = row.getRecordSet().getColumnNames().getArray();
		
		for (int i = 0; i < asCols.length; i++) {
			
			ht.put(asCols[i], row.getString(asCols[i]));
			
		}
		
		String sSQLReturn = SbUtilities.replaceTokens(sSQL, ht);
		
		return sSQLReturn;
		
	}

	/**
	 * Starts a .foreach loop over the last resultset.
	 * 
	 * @param sSql
	 * @return
	 */

	private String startLoopIteration(String sSql) {

		if (_rsLast == null) {
			
			SbLogger.postMessage("Cannot do .foreach (no previous resultset)", "sql");
			_bInLoop = false;
			
		}
		
		_rsIterator = new SbRecordSetIterator(_rsLast);

		return nextLoopIteration();

	}

	

}
