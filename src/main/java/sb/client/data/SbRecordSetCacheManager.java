/*
 * Keeps one shared registry of named recordsets, each stored with the time it was last stored or
 * fetched, and offers a Swing dialog that lists them. Names are lowercased on put, get and remove,
 * so lookups ignore case. getRecordSet refreshes the access time that the dialog reports in
 * minutes, and clearCache closes every stored recordset before starting over with an empty map.
 */
package sb.client.data;

import com.dautelle.util.FastMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import kiwi.ui.dialog.ComponentDialog;

import sb.client.SbGrid;
import sb.client.SbPanel;
import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbTimer;
import sb.util.SbUtilities;

public class SbRecordSetCacheManager implements SbTestImpl {

	private static SbRecordSetCacheManager _cacheManager;
	/**
	 * Created on the first call; every later call returns the same instance, so all callers share
	 * one cache.
	 */
	public static SbRecordSetCacheManager getInstance() {
		if ( _cacheManager == null )
			_cacheManager = new SbRecordSetCacheManager();
		return _cacheManager;
	}
	
	//cached records sets
	Map _hsRsCache = new FastMap();
  
	private SbRecordSetCacheManager() {
  }
  
  /**
   * Pairs a cached recordset with the wall-clock time in milliseconds when it was stored or last
   * returned by getRecordSet.
   */
  class SbRecordSetCache {
  	public long _lngLastAccess;
  	public SbRecordSet _rs;
  	SbRecordSetCache(SbRecordSet rs) {
  		_rs = rs;
  		_lngLastAccess = System.currentTimeMillis();
  	}
  }
  
  /**
   * Returns the live map, keyed by lowercased name with SbRecordSetCache values; clearCache swaps
   * in a new map, so a reference taken earlier keeps pointing at the old, emptied one.
   */
  public Map getCache() {
    return _hsRsCache;
  }
  
  //close all recordsets and remove all references to the
  //objects.  Application should call System.gc() after calling this method.
  public void clearCache() {
  	Iterator it = _hsRsCache.values().iterator();
  	while ( it.hasNext() ) {
  		SbRecordSetCache cache = (SbRecordSetCache)it.next();
  		cache._rs.close();
  	}
  	_hsRsCache.clear();
  	_hsRsCache = null;
  	//the cache map must never be left null
  	_hsRsCache = new FastMap();
  }
  
  /**
   * Lowercased to match the key that putRecordSet used, so 'Orders' removes an entry stored as
   * 'ORDERS'.
   */
  public void removeRecordSet(String sName) {
  	_hsRsCache.remove(sName.toLowerCase());
  }
  
  /**
   * Returns null when nothing is stored under the name; a hit resets the access time, which
   * restarts the minute count shown in the dialog.
   */
  public SbRecordSet getRecordSet(String sName) {
  	sName = sName.toLowerCase();
  	if ( _hsRsCache.containsKey(sName) ) { 
  		SbRecordSetCache cn = (SbRecordSetCache)_hsRsCache.get(sName);
  		cn._lngLastAccess = System.currentTimeMillis();
  		return cn._rs;
  	}
  	else
  		return null;
  }
  
  /**
   * Storing under a name already present replaces the earlier entry and its access time; the
   * replaced recordset is not closed here.
   */
  public void putRecordSet(String sName, SbRecordSet rs) {
  	SbRecordSetCache cache = new SbRecordSetCache(rs);
  	_hsRsCache.put(sName.toLowerCase(), cache);
  }
  
  class SbComponentDialog extends ComponentDialog {
        
    Component _dialog;
    
    public SbComponentDialog() {
      super(new JFrame(),
        "Cached Recordsets",
        false);
      setComment("List of active recordsets");
      JButton btnClear = new JButton("Clear All");
      btnClear.setToolTipText("Clear all recordsets");
      btnClear.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // Clears the cache, then swaps the old grid panel in its parent for a freshly built, now
          // empty one; this relies on buildDialogUI having already set _dialog.
          SbRecordSetCacheManager.this.clearCache();
          Container holder = _dialog.getParent();
          holder.remove(_dialog);
          holder.add(buildDialogUI());
 		      invalidate();
 		      validate();
        }
      });
      addButton(btnClear);
    }
    
    /**
     * Fills a throwaway three-column recordset with one read-only row per cache entry and wraps it
     * in a sortable grid; on SbException it shows a message box and returns null.
     */
    public Component buildDialogUI() {
      try {
      	String sDisplay = "<Name=RecordSet Name|BindName=recordset|Type=TextField>" +
      		"<Type=TextField|Name=Row Count|BindName=RowCount>" + 
      		"<Name=Last Access Time (Minute)|BindName=LastAccess|Type=TextField>";
      		
      	String sXML = "<SbRecordSet><meta><column name='RecordSet'/><column name='LastAccess'/><column name='RowCount'/></meta><data/></SbRecordSet>";
      	SbRecordSetByRow rs = new SbRecordSetByRow(sXML);
        SbFieldInfo sfi = new SbFieldInfo(sDisplay);
        SbRecordSetTableModel displayModel =
        	new SbRecordSetTableModel(rs, sfi);
        displayModel.setReadOnly(true);
        SbGrid grid = new SbGrid(displayModel, false);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        Map hs = SbRecordSetCacheManager.getInstance().getCache();
        if ( hs != null ) {
        	Iterator it = hs.keySet().iterator();
        	String sRs = "";
        	//build rows by iterating over cache:
        	//recordset name, minutes since last access, row count
        	while ( it.hasNext() ) {
        		SbRecordSetRow row = new SbRecordSetRow(rs);
        		String sName = (String)it.next();
        		SbRecordSetCache node = (SbRecordSetCache)hs.get(sName);
        		row.setColumnValue("RecordSet", sName);
        		long lngTime = (System.currentTimeMillis() - node._lngLastAccess) / SbTimer.HT_MINUTE;
        		row.setColumnValue("LastAccess", SbUtilities.getStringValue(new Long(lngTime)));
        		// Virtual against total row count, for example '20 of 150' when rows up to 20 of
        		// 150 are available.
        		String sRows = node._rs.getVirtualMaxRow() + " of " + node._rs.getTotalRowCount();
        		row.setColumnValue("RowCount", sRows);
        		rs.addRow(row);
        	}
        	SbMessage.println("Rs: " + rs.toString());
        }
        SbPanel sp = new SbPanel();
        sp.setLayout(new GridLayout());
        sp.add(new JScrollPane(grid));
        grid.setSortable(true);
        _dialog = sp;
        return sp;
       }
       catch(SbException se) {
         SbMessage.showMessageBox(se, "Error showing cache manager"); return null;
       }
    }
  }

  public void showManager() {
     (new SbComponentDialog()).setVisible(true);
  }

  public void doTest(Object out, String sFromGUI) throws SbException {
    String sXML = "<SbRecordSet><meta><column name='RecordSet'/><column name='LastAccess'/></meta><data/></SbRecordSet>";
    SbRecordSetByRow row = new SbRecordSetByRow(sXML);
    // One recordset stored under two names, so the dialog lists two rows for the same object.
    SbRecordSetCacheManager.getInstance().putRecordSet("Test 1", row);
    SbRecordSetCacheManager.getInstance().putRecordSet("Test 2", row);
    showManager();
  }
  
  public static void main(String[] args) {
    SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
    tester.doTest(SbRecordSetCacheManager.getInstance());
  }
  
}
