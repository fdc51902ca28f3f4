/*
 * Reports zero internal columns and type zero for any column index.
 */
package sb.jdbc;

class SbTable {
	public SbTable() {
	}

	public int getInternalColumnCount() {
		return 0;
	}

	public int getType(int iCol) {
		return 0;
	}
}
