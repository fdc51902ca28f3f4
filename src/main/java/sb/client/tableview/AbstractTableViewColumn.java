package sb.client.tableview;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

public abstract class AbstractTableViewColumn
    implements TableViewColumn, Serializable
{
	/** List of listeners. */
	protected EventListenerList mListenerList = new EventListenerList();
	
	
	/** Returns the column name. The default implementation of this method returns
	 * names similar to those used in Microsoft Excel. The first column is 'A',
	 * the 26th is 'Z' and the 27th is 'AA'. */
	public String getColumnName(int pColumn) 
	{ 
		String    s = "";
		char      c;
		
		while (pColumn>=0) {
			c = (char)(pColumn%26 + 65);
			s = c + s;
			pColumn = pColumn/26 - 1;
		};
		return s;
	}
	
	
	public Class getColumnClass() {return Object.class;}
	
	
	public boolean isCellEditable(Object pRowObject) {return false;}
	
	
	public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex) {}
	
	
	public boolean isSortable() {return true;}
	
	
	public boolean isSearchable() {return true;}
	

};
