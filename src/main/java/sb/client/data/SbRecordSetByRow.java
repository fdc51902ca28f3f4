package sb.client.data;

import com.dautelle.util.FastMap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * Record set held as a DOM tree of <meta><column/></meta> and <data><row/></data>; row objects are
 * built lazily from the <row> nodes into _asbRows.
 */
public class SbRecordSetByRow extends SbRecordSetBuffered implements SbTestImpl {
  
  Element       _eleData;
  Element       _eleMeta;
  NodeList      _nlRowData;
  SbStringList  _sblColNames;
  SbStringList  _sblColNamesNormalized;
  int[] _aiColTypes;
  Map   _hmColumns;
  String _sStatus;
  String _sRecordSetID;
  String _sEmptyRecordSet = "<SbRecordSet name='empty'><meta/><data/></SbRecordSet>";
  
  //Saves deleted records that are still PERSISTED so
  //that they can actually be deleted from the db.
  //this list is cleared when setIsDirty(false) is called.
  List _rowsToDelete = new ArrayList();
  
  public SbRecordSetByRow() {
    //create dummy recordset to ensure that nothing referencing
    //the recordset BEFORE the data is set doesn't get NPEs
    try {
      setSource(_sEmptyRecordSet);
    } 
    catch(Exception e) { 
     // ignore initialization error
    }
  }
  
  /**
   * Takes the <SbRecordSet> root element itself; the <meta> and <row> nodes are looked up beneath
   * it.
   */
  public SbRecordSetByRow(Element nodeData) throws SbException {
    setSource(nodeData);
  }
  
  public SbRecordSetByRow(String sXML) throws SbException {
    setSource(sXML);
  }
  
  public SbRecordSetByRow(SbFieldInfo fieldDef) throws SbException {
    String sDef = "<SbRecordSet><meta>";
    Hashtable[] htFields = fieldDef.getValidFieldProperties();
    for(int iCol = 0; iCol < htFields.length; iCol++) {
      String sName = (String)htFields[iCol].get("BINDNAME");
      // The bind name is used; NAME is the fallback only when the bind name is empty.
      sName = SbUtilities.ifNullOrEmpty((String)htFields[iCol].get("NAME"), sName);
      sDef += "<column name=\"" + sName + "\"/>";  
    }
    sDef += "</meta><data/></SbRecordSet>";  
    setSource(sDef);
  }
  
  public synchronized void setSource(String sXML) throws SbException {
    SbXMLDocument doc = SbXMLDocumentFactory.create(sXML);
    Element eleDocument = doc.getDocument().getDocumentElement();
    setSource(eleDocument);
    SbRecordSetInfo info = getInfo();
    // The source SQL comes from the <sourcesql> element's text, read after the element overload
    // has rebuilt everything else.
    info.setSourceSQL(doc.getElementText("sourcesql"));
  }
  
  public void setSource(Element eleData) throws SbException {
    try {
      // Order matters: the row list must be set before setupDataStructures, which sizes the buffer
      // and totals from it, and the meta element before buildColumnStructures.
      _eleData = eleData;
      _nlRowData = getRowData();
      _eleMeta = getMetaData();
      setupDataStructures();
      buildColumnStructures();
      fireDataChanged(null);
    } 
    catch( Exception e ) {
       // Any failure is wrapped; fields already assigned before it stay changed.
       throw new SbException(e, "SbRecordSetByRow: Error initializing");
    }
  }
  
  private Element getMetaData() {
    try {
      // Only the first <meta> is used; with none, null is returned and the column lists stay
      // empty.
      NodeList nl = _eleData.getElementsByTagName("meta");
      return (Element)nl.item(0);
    }
    catch(Exception e) { return null; }
    
  }
  
  public SbRecordSetRow[] getDeletedRows() {
    return (SbRecordSetRow[])(SbRecordSetRow[])
      _rowsToDelete.toArray(new SbRecordSetRow[_rowsToDelete.size()]);
  }
  
  private NodeList getRowData() {
    // The list is live and matches every descendant <row>, so it follows later DOM inserts and
    // removals.
    return  _eleData.getElementsByTagName("row");
  }
  
  private void setupDataStructures() {
    String sVal;
    // The buffer holds only the <row> nodes actually present, which may be fewer than totalrows.
    int iTotal = getBufferSize();
    _asbRows = new SbRecordSetRow[iTotal];
    _sStatus = _eleData.getAttribute("status");
    _sStatus = SbUtilities.ifNullOrEmpty("complete", _sStatus);
    sVal = _eleData.getAttribute("startrow");
    _iStartRow = SbUtilities.getInt(sVal);
    // A missing or zero startrow means 1, and a missing or zero endrow means the total row count.
    if ( _iStartRow == 0 ) _iStartRow = 1;
    sVal = _eleData.getAttribute("endrow");
    _iEndRow = SbUtilities.getInt(sVal);
    if ( _iEndRow == 0 ) _iEndRow = getTotalRowCount();
    _sRecordSetID = _eleData.getAttribute("id");
    getInfo().setName(_sRecordSetID);
  }
  
  public String getID() { 
    return _sRecordSetID; 
  }
  
  int _iRowLast = -1;
  SbRecordSetRow _rowLast;
  public SbRecordSetRow getRow(int iRow) throws SbException {
    SbRecordSetRow row = null;
    // Callers pass a 0-based index, while _iStartRow and _iEndRow are 1-based.
    iRow++;
    if ( iRow < _iStartRow || iRow > _iEndRow )
      throw new SbException("Row is out of range: " + iRow);
    //return previously returned value
    if ( iRow == _iRowLast && _rowLast != null) {
      // This is the same object as the last call returned; only its row number is refreshed.
      _rowLast.setRowNumber(iRow-1);
      return _rowLast;
    }
    else {
      // With startrow 11, getRow(10) gives iRow 11 and buffer slot 0.
      int iBufferIndex = iRow - _iStartRow;
      // A row inside the declared range but past the loaded buffer cannot be read.
      if ( _asbRows.length > iBufferIndex ) {
        row = _asbRows[iBufferIndex];
  	    if (row == null) {
          row = buildRecordSetRow(iBufferIndex);
    	  _asbRows[iBufferIndex] = row;
        }
        //save for invalid cache in case of repetitive calls to same
        //row (for calendar date picker for instance)
        _iRowLast = iRow;
        _rowLast = row;
        row.setRowNumber(iRow - 1);  //force this because of cache invalidations
        return row;
      }
      else {
        throw new SbException("Row '" + iRow + "' is outside of defined recordset");
      }
    }
  }
  
  //this is NOT recommended.  It is present only for those places
  //where reading all the data in a partial set is required.
  //ie calculating total of column data in a buffered recordset
  //where the original data set is only a subset of all data.
  private void readAllRecords() throws SbException {
    int iRowCnt = getTotalRowCount();
    for(int iRow = 0; iRow < iRowCnt; iRow++) {
      getRow(iRow);
    }
  }
  
  public String getAttribute(String sAttrib) {
    return _eleData.getAttribute(sAttrib);
  }
  
  public void deleteRow(SbRecordSetRow row) throws SbException {
    for(int i = 0; i < _asbRows.length; i++) {
      //rows are built lazily, so the cache may contain empty slots
      if ( _asbRows[i] != null && _asbRows[i].equals(row) ) {
        // This converts the buffer slot back to a 0-based row; with startrow 1, slot 2 becomes row
        // 2.
        deleteRow(i + _iStartRow - 1);
        break;

      }  
    }
  }
  
  public void deleteRow(int iRow) throws SbException {
    SbRecordSetRow rowToDelete = getRow(iRow);
    // New rows never reached the db, so only persisted rows are queued for deletion.
    if ( !rowToDelete.isNew() ) _rowsToDelete.add(rowToDelete);
    Element eleNodeToDelete = (Element)_nlRowData.item(iRow);
    //remove the row node
    eleNodeToDelete.getParentNode().removeChild(eleNodeToDelete);
    //reset the row data node list
    _nlRowData = getRowData();
    _nlRowData.getLength();
    _iEndRow--;
    //keep the built rows, with their edits, of the other rows
    List lstRows = new ArrayList(java.util.Arrays.asList(_asbRows));
    lstRows.remove(iRow);
    // This also clears the last-row shortcut, which could otherwise still hand back the removed
    // row.
    resetCache();
    _asbRows = (SbRecordSetRow[])lstRows.toArray(_asbRows);
    fireDataChanged(null);
  }
  
  public String toString() {
    try {
      return SbRecordSetToXML.toXML(this);
    }
    catch(SbException se) {
      SbMessage.println(se, "Error creating RecordSet XML");
      return "";
    }
  }
  
  private SbRecordSetRow buildRecordSetRow(int iRow) throws SbException {
  
    //create row to populate
    SbRecordSetRow row = new SbRecordSetRow(this);
    // An index past the row nodes yields a row with no column values.
    if ( _nlRowData.getLength() > iRow ) {
      Node nodeRow = _nlRowData.item(iRow);
      //loop on metadata column names 
      SbStringList sblCols = _sblColNamesNormalized;
      //get data for row
      sblCols.setHead();
      String sColValue = null;
      String[] cols = sblCols.getArray();
      
      for(int iColNumber = 0; iColNumber < cols.length; iColNumber++) {
        String sColName = cols[iColNumber]; 
        // The tag is matched case-insensitively against the normalized column name, not the
        // display name.
        Element eleData = findChild((Element)nodeRow, sColName);
        //if no data is contained in xml, don't add to cache...
        if ( eleData != null ) {
          // A value is the element's text when it has children, otherwise its v attribute; a
          // missing element leaves the column unset.
          if ( eleData.hasChildNodes() ) {
            //value held as element text instead of the v=xxx attribute
            Text text = (Text)eleData.getFirstChild();
            sColValue = text.getData();
          }
          else
            sColValue = eleData.getAttribute("v");
          
          //format data
          try {
            int iType = _aiColTypes[iColNumber];
            Object oColValue = 
              createRowColumnObject(iType, sColValue, _formatter);
            // The value is stored under the original column name, not the tag token.
            row.addColumnValue(getColumnName(iColNumber), oColValue);
          } 
          catch(Exception e) { 
            System.out.println(e); 
          }
       }
      }
    }
    return row;
  }
  
  //current virtual max row
  public int getVirtualMaxRow() {
    return _iEndRow;
  }
  
  //real max row (count of <row> nodes)
  public int getTotalRowCount() {
    String sVal = _eleData.getAttribute("totalrows");
    int iCnt = SbUtilities.getInt(sVal);
    // totalrows takes precedence; only when it is missing or zero are the row nodes counted.
    if ( iCnt == 0 ) {
      iCnt = _nlRowData.getLength();     
      if ( _nlRowData.item(0) instanceof Text ) iCnt--;
    }
    return iCnt;
  }
  
  
  /* 
    adds this row to the data collection
    if there are no errors.
    Returns the row index of the row added.
  */
  public int addRow(int iPosition, SbRecordSetRow row)
    throws SbException {
    int iRet;
    //this re-reads the XML and re-populates existing
    //structures so that deleting and inserting rows at
    //various positions get reflected in the DOM structure
    //and all the row nodes are available on which to work.
    String sXML = SbRecordSetToXML.toXML(this);
    // The XML round trip replaces every built row object and the last-row shortcut; _rowsToDelete
    // is not touched by setSource.
    setSource(sXML);
    //get insert position, if position is beyond the end, then
    //no position has been specified
    if ( iPosition < 0 || iPosition >= getTotalRowCount() ) {
      iRet = addRow(row);
    }
    else {
      Document doc = _eleData.getOwnerDocument();
      Element ele = row.makeDOMElement(doc);

      //get _eleData for <data>
      NodeList nl = _eleData.getElementsByTagName("data");
      if ( nl.getLength() > 0 ) {
        Element nodeData = (Element)nl.item(0);
        //now get list of <row>
        NodeList nlRows = nodeData.getElementsByTagName("row");
        //search for node that follows the insertion point
        Node nodeToPushDown = nlRows.item(iPosition);
        String sNode = nodeData.toString();
        //insert the new row
        nodeData.insertBefore(ele, nodeToPushDown);
        //reset the cache
        _nlRowData = getRowData();
        resetCache();
        // The row object returned here is rebuilt from the inserted node, not the passed-in row,
        // so the flags are set on the rebuilt one.
        SbRecordSetRow newRow = getRow(iPosition);
        newRow.setIsDirty(true);
        newRow.setIsNew(true);
        //return index of new inserted row
        sNode = nodeData.toString();
        iRet = iPosition;
      }
      else
        throw new SbException("no <data> element found in recordset");
      fireDataChanged(row);
    }
    return iRet;
  }

  private void resetCache() {
    // The sizes follow getTotalRowCount, so a totalrows attribute, if present, overrides the node
    // count.
    _asbRows    = new SbRecordSetRow[getTotalRowCount()];
    _iEndRow = getTotalRowCount();
    _iRowLast = -1;
    _rowLast = null;
  }
  
  /* 
    adds this row to the data collection
    if there are no errors. Row is 
    added to the end of the contents 
    
    Row is 0 based, so 0 = first row, 1 = 2nd row, and so on.
    Returns the total row count after the addition.
  */
  public int addRow(SbRecordSetRow row)
    throws SbException {
    Document doc = _eleData.getOwnerDocument();
      Element ele = row.makeDOMElement(doc);

      NodeList nl = _eleData.getElementsByTagName("data");
      if ( nl.getLength() > 0 ) {
        Element nodeData = (Element)nl.item(0);
        nodeData.appendChild(ele);
        // _iEndRow must grow so that getRow's range check admits the appended row.
        _iEndRow++;
      }
    else
      throw new SbException("no <data> element found in recordset");

    //create new array 1 row bigger than existing array
    SbRecordSetRow arNew[] = new SbRecordSetRow[_asbRows.length+1];
    //copy existing elements to new array
    System.arraycopy(_asbRows, 0, arNew, 0, _asbRows.length);
    //assign new array to class field
    _asbRows = arNew;
      
      //fix the _nlRowData collection so the index 
      //getRow(n) can find the last guy.
      _nlRowData = getRowData();
      _nlRowData.getLength();
      
      // _iEndRow is the 1-based last row; with 3 rows, it becomes 4 and getRow(3) builds the new
      // row.
      SbRecordSetRow newRow = getRow(_iEndRow-1);
      
      newRow.setIsDirty(true);
      newRow.setIsNew(true);
      
      fireDataChanged(row);
      
    // This returns a count, not the new row's index.
    return getTotalRowCount();
  }
  
  public int getBufferSize() {
    return _nlRowData.getLength();
  }
  
  public String getColumnName(int iIndex) {
    return _sblColNames.getElementAt(iIndex);
  }
  
  public int getColumnIndex(String sName) {
    return _sblColNames.searchIgnoreCase(sName);
  }
  
  //get normalized name used as element tag, since a row node
  //cannot contain a column node named like 'max(someField)'
  public String getColumnNameToken(int iIndex) {
    return _sblColNamesNormalized.getElementAt(iIndex);
  }

  public SbStringList getColumnNames() throws SbException {
    return _sblColNames;
  }
  
  private void buildColumnStructures() throws SbException {
    try {
      //create list of column names
      _sblColNames = new SbStringList();
      _sblColNamesNormalized = new SbStringList();
      //create a map to look up colum info by name
      _hmColumns = new FastMap();
      // Get the list of column names
      if ( _eleMeta == null ) return;
        NodeList nlColumns = _eleMeta.getElementsByTagName("column");
        // The types are indexed by column position, parallel to both name lists.
        _aiColTypes = new int[nlColumns.getLength()];
        for(int iCol = 0; iCol < nlColumns.getLength(); iCol++) {
          Element eleCol = (Element)nlColumns.item(iCol);
          String sName = eleCol.getAttribute("name");
          String sToken = eleCol.getAttribute("nametoken");  //xml tag legal name
          SbRecordSetColumn column = new SbRecordSetColumn(eleCol);
          // A duplicate name replaces the earlier map entry but is listed twice, so getColumnCount
          // can be lower than the list sizes.
          _hmColumns.put(sName, column);
          _sblColNames.addElement(sName);
          // An empty nametoken falls back to the column name.
          sToken = SbUtilities.ifNullOrEmpty(sName, sToken);
          _sblColNamesNormalized.addElement(sToken);
          _aiColTypes[iCol] = SbUtilities.getInt(eleCol.getAttribute("type"));
        }
    }
    catch(Exception e) {
      throw new SbException(e, "Error creating column structures");
    }
  }
  
  public SbRecordSetColumn getColumn(String sColumn) throws SbException {
    SbRecordSetColumn col = null;
    if ( _hmColumns != null ) 
      col = (SbRecordSetColumn)_hmColumns.get(sColumn);
    // The exact name is tried first, then a case-insensitive scan.
    if ( col == null ) {
      col = getColumnIgnoreCase(sColumn);
      if ( col == null ) 
        throw new SbException("No such column: " + sColumn);
    }
    return col;
  }
  
  public int getColumnCount() {
    return _hmColumns.size();
  }
  
  public void setIsDirty(boolean bIsDirty) {
    // Clearing dirty discards the queued deletions, so the db deletions must be done before this.
    if ( !bIsDirty ) _rowsToDelete.clear();
    super.setIsDirty(bIsDirty);
  }
      
  private Element findChild( Element parent, String elemname ) {
  
    for ( Node node = parent.getFirstChild(); 
             node != null; node = node.getNextSibling() ) {
      if ( node.getNodeType() == Node.ELEMENT_NODE ) {
        Element child = (Element) node;
        if ( child.getTagName().equalsIgnoreCase( elemname ) ) 
          return( child );
      }
    }
    return( null );
  }

  private SbRecordSetColumn getColumnIgnoreCase(String sCol) {
    sCol = sCol.toLowerCase();
    SbRecordSetColumn col = null;
    
    Set keySet = _hmColumns.keySet();
    String[] asCols = (String[])(String[]) keySet.toArray(new String[keySet.size()]);
    
    for ( int iCol = 0; iCol < asCols.length; iCol++ ) {
      String sColName = asCols[iCol];
      if ( sColName.equalsIgnoreCase(sCol) ) 
        return (SbRecordSetColumn)_hmColumns.get(sColName);
    }
    return null;
  }
  
  public void doTest(Object out, String sFromGUI) {
    try {
       //read in captured input from testerpanel
       if ( sFromGUI.length() > 0 ) {
          // Token 1 of the GUI input is a file whose contents become the new source; two empty
          // rows are then inserted at 0 and 1.
          SbFile sf = new SbFile(SbUtilities.getToken(sFromGUI, 1));
          SbStringList sbl = sf.readFileIn();
          setSource(sbl.toString("\n"));
       }
       SbRecordSetRow row = new SbRecordSetRow(this);
       addRow(0, row);
       row = new SbRecordSetRow(this);
       addRow(1, row);
    
    } catch (Exception e) {
	     SbMessage.println(e, "Problem performing test");
    } 
  }
  
  public static void main(String[] args) {
    try {
      String sDef = "<Name=TEST1|Type=TextField>" + 
                    "<Name=TEST2|Type=TextField>";
      SbFieldInfo sfi = new SbFieldInfo(sDef);
      SbRecordSetByRow srs = new SbRecordSetByRow(sfi);
      SbTesterFrameGeneric test = new SbTesterFrameGeneric();
      test.doTest(srs);
    }
    catch(Exception e) {
      SbMessage.showMessageBox(e, "Error ");
    }
  }

  @Override public int getRowCount() {
    // This counts buffer slots, which addRow and deleteRow keep equal to the row node count.
    return _asbRows.length;
  }
}
