/*
 * Modeless dialog that shows a list of strings, optionally sorted, and reports the user's choice
 * to a SbListBoxListener. Each entry may hold a display token and a value token: token 1 is shown
 * and token 2 is returned by getSelectedItem, or the whole entry if token 2 is empty. OK, Enter
 * and double-click call the listener's handleListBox and hide the dialog; Cancel and Escape only
 * hide it. Dialogs are cached in a static table by tag, so getListBox reuses one dialog per tag
 * until removeListBox or removeListBoxAll drops it. Typing in the list jumps to the next entry
 * starting with the typed prefix.
 */
package sb.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbTimer;
import sb.util.SbUtilities;

public final class SbListBox extends JDialog implements SbListBoxListener, ActionListener, SbTestImpl {
  /**
   * Key under which the dialog is stored in htLists.
   */
  String sTag;
  JList listItems;
  Frame frameParent;
  JButton btnClose, btnSelect;
  /**
   * Receives handleListBox when a choice is confirmed; when null, the OK button is disabled.
   */
  SbListBoxListener hlblParent;
  /**
   * Full entries in the same order as the JList rows, so a row index is also an index into this
   * list.
   */
  List _items;
	/**
	 * Holds components added by addUserComponent, to the left of the OK and Cancel buttons.
	 */
	JToolBar _panelUserComponents;
  /**
   * Caller-supplied value kept for the listener, read back with getListBoxData.
   */
  Object objData;
  boolean _center = false;
  /**
   * Shared across every dialog: maps a tag to its dialog.
   */
  static Hashtable htLists = new Hashtable();
  /**
   * Static, so every list box gets the same 400 by 300 preferred size.
   */
  private static int _preferredWidth = 400, _preferredHeight = 300;
  /**
   * Millisecond-based, so two dialogs built within the same millisecond share a key.
   */
  String _sListBoxKey = "lb_" + System.currentTimeMillis();
  public static void removeListBoxAll() {
    htLists.clear();
  }

  public static void removeListBox(String sList) {
    htLists.remove(sList);
  }
  public static SbListBox getListBox(String sListTag) {
    return (SbListBox) htLists.get(sListTag);
  }

  /**
   * Returns the cached dialog for sTag when one exists, ignoring the new title, parent, listener,
   * data and items; only a missing tag builds a new dialog and caches it.
   */
  public static SbListBox getListBox(String sTitle, Frame f, SbListBoxListener hlbl,
                                     Object obj, String sTag, SbStringList hsl) {

    SbListBox hListBox = getListBox(sTag);
    if (hListBox == null) {
      hListBox = new SbListBox(sTitle, f, hlbl, obj, sTag, hsl);
      htLists.put(sTag,hListBox);
    }
    return hListBox;
  }

  /**
   * AWT's getPreferredSize calls this, so pack sizes the dialog to the fixed static width and
   * height.
   */
  public Dimension preferredSize() {
    return new Dimension(_preferredWidth, _preferredHeight);
  }

  public void handleListBox(SbListBox hlb) {}
  public JList getJList() { return listItems; }
  /**
   * JDialog's constructor builds the root pane (see createRootPane) before any field here is set.
   * The items are loaded with keys and sorted before the list is placed in the layout.
   */
  public SbListBox(String sTitle, Frame parent, SbListBoxListener hlblIn, Object objDataIn,
                   String sTagIn, SbStringList hsl) {
    super(parent, sTitle, false);
    Container cont = getContentPane();
    hlblParent = hlblIn;
    objData = objDataIn;
    sTag = sTagIn;
    frameParent = parent;
    listItems = new JList();
    setItems(hsl, true, true);

    cont.setLayout(new BorderLayout());
    cont.add("Center", new JScrollPane(listItems));
    JPanel panelButtons = new JPanel();
    panelButtons.setLayout(new GridLayout(1,2));

    btnClose = new JButton("Cancel");
    btnClose.addActionListener(this);
    btnSelect = new JButton("OK");
		btnSelect.setMnemonic('o');
    // Without a listener, OK would have no one to call, so it is disabled instead of wired.
    if (hlblIn != null) {
      btnSelect.addActionListener(this);
    } else {
      btnSelect.setEnabled(false);
    }
    // Makes Enter anywhere in the dialog press OK.
    this.getRootPane().setDefaultButton(btnSelect);
    btnSelect.setFont(new Font("Times Roman", Font.PLAIN, 10));
    btnClose.setFont(btnSelect.getFont());

    btnClose.setMnemonic('c');
    JPanel panelClose = new JPanel();
    panelClose.setLayout(new FlowLayout(FlowLayout.RIGHT));
    panelClose.add(btnSelect);
    panelClose.add(btnClose);
    cont.add("South", panelButtons);
    _panelUserComponents = new JToolBar(); _panelUserComponents.setFloatable(false);
    panelButtons.add(_panelUserComponents);
    panelButtons.add(panelClose);

    listItems.setForeground(Color.blue);
    listItems.setBorder(BorderFactory.createLineBorder(Color.blue,1));

    // A double-click acts as if OK were pressed, by passing btnSelect as the event source.
    listItems.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
          actionPerformed(new ActionEvent(btnSelect,0,""));
        }
      }
    });
    listItems.setCellRenderer(new SbListBoxCellRenderer());
    listItems.addKeyListener(new SbListBoxKeyAdapter());

    pack();
    setLocationRelativeTo(parent);
  }
  public String getListBoxKey() { return _sListBoxKey; }
  /**
   * Invalidating and validating again lays the toolbar out with the new component.
   */
  public void addUserComponent(JComponent comp) {
    _panelUserComponents.add(comp);
    invalidate();
    validate();
  }
  public String getTag() { return sTag; }
  public Object getListBoxData() { return objData; }

  /**
    * Search for an entry that starts with this string
    */

  public void lookup(String value) {
    // iIndex always equals i here; the first matching entry, in list order, is selected and
    // scrolled into view.
    int iIndex = 0;
    // Matching ignores case, e.g. "te" matches "Test 5".
    value = value.toLowerCase();
    for (int i = 0; i < _items.size(); i++) {
      if (((String) _items.get(i)).toLowerCase().startsWith(value)) {
        listItems.setSelectedIndex(iIndex);
        listItems.ensureIndexIsVisible(iIndex);
        break;
      }
      iIndex++;
    }
  }


  /**
   * With entries holding a display token and a value token, the value token is returned; an entry
   * with an empty token 2 returns the whole entry.
   */
  public String getSelectedItem() {
    int iIdx = listItems.getSelectedIndex();
    String sVal = (String) _items.get(iIdx);
    String sRet = SbUtilities.getToken(sVal,2);
    if (sRet.equals("")) sRet = sVal;
    return sRet;
  }

  /**
   * Same token rule as getSelectedItem, applied to each selected row in index order.
   */
  public String[] getSelectedItems() {
    int[] iIdx = listItems.getSelectedIndices();
    String[] values = new String[iIdx.length];
    for (int i = 0; i < iIdx.length; i++) {
      String sVal = (String) _items.get(iIdx[i]);
      String sRet = SbUtilities.getToken(sVal,2);
      if (sRet.equals("")) sRet = sVal;
      values[i] = sRet;
    }
    return values;
  }

  public int getSelectedIndex() {
    return listItems.getSelectedIndex();
  }

  /**
   * Retitles the dialog and reloads the list, treating entries as keyed and sorting them.
   */
  public void setItems(SbStringList hsl, final String sTitle) {
    setTitle(sTitle);
    setItems(hsl, true);
  }

  public JButton getSelectButton() { return btnSelect; }
  public JButton getCancelButton() { return btnClose; }

  public void setItems(SbStringList hsl, final boolean bHasKey) {
    setItems(hsl, bHasKey, true);
  }
  /**
   * Sorting compares whole entries without regard to case, e.g. "b|1" and "A|2" sort as "A|2",
   * "b|1". The display array is built after sorting and in the same order, which keeps JList rows
   * aligned with _items. Any failure is printed and leaves the list as it was before.
   */
  public void setItems(SbStringList hsl, final boolean bHasKey, boolean sort) {

    try {
      Comparator compare = new Comparator() {
        public int compare(Object o1, Object o2) {
          String sVal1 = (String)o1; String sVal2 = (String)o2;
          if (bHasKey) {
          }
          if (sVal1 == null && sVal2 != null) return 1;
          if (sVal1 != null && sVal2 == null) return -1;

          sVal1 = sVal1.toLowerCase(); sVal2 = sVal2.toLowerCase();
          int jiResult = sVal1.compareTo(sVal2);
          return jiResult;
        }
      };
      // Copies the input vector, so sorting never reorders the caller's list.
      _items = new ArrayList(hsl.getVector());
      if (sort) Collections.sort(_items, compare);
      listItems.removeAll();
      if (!bHasKey) {
        listItems.setListData(_items.toArray(new Object[_items.size()]));
      } else {
        String[] asDisplay = new String[_items.size()];
        for (int i = 0; i < _items.size(); i++) {
          asDisplay[i] = SbUtilities.getToken((String) _items.get(i), 1);
        }
        listItems.setListData(asDisplay);
      }
    } catch (Exception e) {
      SbMessage.println(e,"Error while setting list items");
    }
  }

  /**
   * Events from Cancel only hide the dialog; events from OK or the list call the listener first,
   * then hide it. Failures are printed and not thrown.
   */
  public void actionPerformed(ActionEvent et) {
    try {
      Object obj = et.getSource();
      SbListBox joList = this;
      if (obj == btnClose) {
        setVisible(false);
      } else if (obj == btnSelect || obj == listItems) {
        hlblParent.handleListBox(joList);
        setVisible(false);
      }
    } catch (Exception e) {
      SbMessage.println(e,"Exception while handling list event");
    }
  }

  /**
   * Selects the first row if nothing is selected, so OK has a row to return; on an empty list
   * JList ignores index 0. The list gets focus so typing starts a search right away.
   */
  public void show() {
    int iSelected = listItems.getSelectedIndex();
    if (iSelected == -1) {
      listItems.setSelectedIndex(0);
    }
    listItems.requestFocus();
    super.show();
  }
  /**
   * Old AWT key hook: key codes 10 and 13 (Enter) confirm the choice just like OK.
   */
  public boolean keyDown(Event evt, int iKey) {
    if (iKey == 10 || iKey == 13) {
      hlblParent.handleListBox(this);
      setVisible(false);
      return true;
    }
    return false;
  }
	/**
	 * Binds Escape for the whole dialog to a Cancel action. btnClose is read when the key is
	 * pressed, not when the binding is made, because the superclass constructor calls this method
	 * before btnClose is assigned.
	 */
	protected JRootPane createRootPane() {
		JRootPane root = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener parentLis = this;
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ae.setSource(btnClose);
				parentLis.actionPerformed(ae);
			}
		};
		root.registerKeyboardAction(al, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return root;
	}
  public void doTest(Object out, String sFromGUI) throws SbException {
  }
  public static void main(String[] as) {
    SbStringList hsl = new SbStringList();
    // Test entries hold a display part and a value part, so the listener shows the number after
    // the bar.
    for (int i = 0; i < 1000; i++) hsl.addElement(i + "-Test " + i + "|" + i);
    SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
    SbListBoxListener jList = new SbListBoxListener() {
      public void handleListBox(SbListBox hlb) {
        SbMessage.showMessageBox("Value Selected: " + hlb.getSelectedItem());
      }
    };

    // Caches the dialog under tag "Test" and shows it before handing it to the tester.
    SbListBox hlb = getListBox("Test", tester, jList, null, "Test", hsl);
    hlb.show();
    tester.doTest(hlb);
  }

  class SbListBoxCellRenderer extends DefaultListCellRenderer {
    public Component agetListCellRendererComponent(
                                                   JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus)
    {
      Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      JLabel label = (JLabel) comp;
      return label;
    }
  }
  /**
   * Type-to-search: keys released within two seconds of the previous key extend the search prefix,
   * and a longer pause starts a new one.
   */
  class SbListBoxKeyAdapter extends KeyAdapter {
    /**
     * Two seconds, in the units of System.currentTimeMillis.
     */
    final int MAXDELAY = SbTimer.HT_SECOND * 2;
    long mlLastTime;
    String msSearchFor;
    int miLastIndex;
    public void keyReleased(KeyEvent e) {
      // Arrow, function and other action keys are left to the list's own navigation.
      if (e.isActionKey()) return;
      char cKeyChar = Character.toUpperCase(e.getKeyChar());

      long lngTimeNow = System.currentTimeMillis();
      String sNewChar = new Character(cKeyChar).toString().toLowerCase();
	    // mlLastTime starts at 0, so the first key always starts a new prefix, which also sets
	    // msSearchFor before it is first read.
	    if (lngTimeNow - mlLastTime < MAXDELAY)
        msSearchFor = msSearchFor + sNewChar;
        else msSearchFor = sNewChar;
      mlLastTime = lngTimeNow;

      // Find the next item starting with the typed prefix, wrapping around once
      SbMessage.debugln("Searching for: " + msSearchFor);
      // The search starts at the current row, so a longer prefix that still matches that row
      // leaves the selection where it is.
      int iIndex = listItems.getSelectedIndex();
      int iPass = 1;
      // When starting past the first row, a second pass from row 0 wraps around; starting at row
      // 0, one pass already covers every row.
      if (iIndex > 0) iPass = 2;
      boolean bFound = false;
      msSearchFor = msSearchFor.toLowerCase();
      while(iPass-- > 0) {
        while(iIndex < _items.size()) {
          String s1 = (String)_items.get(iIndex);
          if (!s1.toLowerCase().startsWith(msSearchFor)) {
            iIndex++;
            continue;
          }
          listItems.setSelectedIndex(iIndex);
          listItems.ensureIndexIsVisible(iIndex);
          miLastIndex = iIndex;
          bFound = true;
          break;
        }
        if (bFound) break;
        iIndex = 0;
      }
      // With no match the prefix is cleared, so the next key starts a new search.
      if (!bFound) msSearchFor = "";
    }
  }
}
