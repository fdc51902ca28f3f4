package sb.util;

/**
 * Just SbStringList with additional methods regarding accessing its elements as a record set
 *
 */
public class SbStringListRecordSet extends SbStringList {
	
	public SbStringListRecordSet() {
		super();
	}
	
	public SbStringListRecordSet(SbStringList sbl) {
		super(sbl.getVector());
	}
	
	/**
	 * Assuming the first string in list is field names, find
	 * and return the column
	 * @param sField
	 * @return
	 */
	public int getFieldIndex(String sField) {
		SbStringList sbl = new SbStringList();
		// Get the fields
		sbl.addElements(getElementAt(0), "|");
		return sbl.searchIgnoreCase(sField.toLowerCase());
	}
	
	/**
	 * Get token iCol of the current element
	 * @param iCol
	 * @return the item as a string
	 */
	public String getFieldValue(int iCol) {
		return SbUtilities.getToken(getCurrent(), iCol);
	}
	
	/**
	 * Get field value counting from zero
	 * @param sField
	 * @param iRow
	 * @return
	 */
	public String getFieldValueAt(String sField, int iRow) {
			int iCol = getFieldIndex(sField);
			return getFieldValueAt(iCol+1, iRow); // Token index starts at 1
	}

	public String getFieldValueAt(int iCol, int iRow) {
		String sVal = SbUtilities.getToken(this.getElementAt(iRow), iCol );
		return sVal;
	}
	
	public static void main(String[] args) {
		SbStringListRecordSet sblrc = new SbStringListRecordSet();
		sblrc.addElement("Field1|Field2|Field3");
		sblrc.addElement("Value1|Value2|Value3");
		sblrc.addElement("2Value2|2Value2|2Value3");
		
		String sT = sblrc.getFieldValueAt("Field2", 2);
		
		SbMessage.println(sT);
	}
}
