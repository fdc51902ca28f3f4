/*
 * Builds a popup menu once, at construction, from the values of a static or dynamic list model.
 * Entries beginning with '&' become empty sub-menus named without the '&'; the rest become plain
 * menu items.
 */
package sb.client;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SbComboBoxMenuDataModel extends SbComboBoxDataModel
{
	JPopupMenu _menu = new JPopupMenu();

	public SbComboBoxMenuDataModel(String sDefault)
	{
		super(sDefault);
		String asVals[] = getData();
		buildMenu(_menu,asVals,0);
	}

	public JPopupMenu getPopupMenu()
	{
		return _menu;
	}

	/** Adds an entry for each value; values starting with '&' become sub-menus.
	 */
	protected void buildMenu(JPopupMenu menu, String asVals[],int iPos)
	{
		// Every value from index 0 gets one entry, so "&More" adds a sub-menu named "More".
		for(int i=0;i<asVals.length;i++)
		{
			if(asVals[i].startsWith("&"))
			{
				JMenu newMenu = new JMenu(asVals[i].substring(1));
				menu.add(newMenu);
			}
			else
			{
				JMenuItem item = new JMenuItem(asVals[i]);
				menu.add(item);
			}
		}
	}
}
