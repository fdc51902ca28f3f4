/*
 * Acts as the editable text part of a JComboBox and listens to its own text field for key
 * releases, Enter and focus changes. With limit-to-list on, each key release looks for the first
 * item whose start matches the typed text, ignoring case, selects it and highlights the completed
 * remainder. If no item matches, the text reverts to the last accepted value kept in sLastValue.
 * On Enter or focus loss, text that differs from the combo's selected item is added to the combo's
 * items. Focus gain seeds sLastValue from the current item.
 */
package sb.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import sb.util.SbMessage;

/** The is a TextField that can be used with the combobox to enable searching
 * by keyboard key presses.  For example, if the comboBox contains:
 * 1. Orange
 * 2. Bacon
 * 3. Boot
 * etc
 * If you typed "Bo" it would select "Boot", the first item starting with
 * the typed text.
 * */
public final class SbComboBoxFieldEditor
    extends KeyAdapter
	implements ComboBoxEditor,ActionListener, FocusListener
{
	JTextField theField;
	Object curItem;
	JComboBox box;
    /**
     * Last accepted text, which is put back when typed text matches no item; focus loss resets it
     * to empty.
     */
    String sLastValue="";
	boolean bLimitToList;

	public SbComboBoxFieldEditor(JComboBox c, boolean bLimitToListIn)
	{
		box = c;
		bLimitToList = bLimitToListIn;
		theField = new JTextField();
		theField.addKeyListener(this);
		theField.addActionListener(this);
		theField.addFocusListener(this);
		theField.setToolTipText(c.getToolTipText());
		theField.setForeground(Color.blue);
	}

	public void setItem(Object anObject)
	{
		curItem = anObject;
		if (curItem != null)
		{
			String str = curItem.toString();
			theField.setText(str);
		}
		else
		{
			theField.setText("");
		}
	}

	public void setLimitToList(boolean b)
	{
		bLimitToList = b;
	}

	public Component getEditorComponent()
	{
		return theField;
	}

	public Object getItem()
	{
		Object retVal = curItem;
		// A null or non-string current item falls back to the field text, so typed text is
		// returned in those cases.
		if ((curItem == null)|| !(curItem instanceof String))
		{
			retVal = theField.getText();
		}
		return retVal;
	}

	public void selectAll()
	{
		theField.selectAll();
	}

	public void addActionListener(ActionListener l)
	{
		theField.addActionListener( l);
	}

	public void removeActionListener(ActionListener l)
	{
		theField.removeActionListener(l);
	}

	public void keyReleased( KeyEvent evt )
	{
		String curVal = theField.getText();
		int curLen;
		if(curVal != null)
			curLen = curVal.length();
		else
			curLen = 0;

		// Arrow and Shift keys leave the text unchanged, so they skip matching but still record
		// the current text.
		if(evt.getKeyCode() != KeyEvent.VK_UP &&
				evt.getKeyCode() != KeyEvent.VK_DOWN &&
				evt.getKeyCode() != KeyEvent.VK_LEFT &&
				evt.getKeyCode() != KeyEvent.VK_RIGHT &&
				evt.getKeyCode() != KeyEvent.VK_SHIFT)
		{
			if(bLimitToList)
			{
				if(curLen > 0)
				{
					boolean bFound=false;
					for(int i=0,max=box.getItemCount();
						 i < max; i++)
					{
						// The cast means every combo item must be a String.
						String item = (String)box.getItemAt(i);
						// Items shorter than the typed text can't start with it; typing "bo"
						// against "Orange", "Bacon", "Boot" selects "Boot" at index 2.
						if(item.length() < curLen)
							continue;
						item = item.substring(0,curLen).toString().toLowerCase();

						if( item.equals(curVal.toLowerCase() ) )
						{
							box.setSelectedIndex(i);
							this.setItem(box.getSelectedItem());
							// Select the completed remainder of the item
							theField.select( curLen, theField.getText().length() );
							bFound = true;
							break;
						 }
					}

					if(!bFound)
					{
						// When no item starts with the text, the last accepted text is restored,
						// which undoes the keystroke.
						theField.setText( sLastValue );
						curVal = sLastValue;
					}
					else
					{
						curVal = theField.getText();
					}
				}
			}
		}

		sLastValue = curVal;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Enter passes false, so unmatched text is added to the list without asking.
		isCurrentValueOK(false);
	}

	/** Accepts the typed value if it is the current selection; otherwise
	 * adds it to the list, asking first when bAskFirst is set. */
	private boolean isCurrentValueOK(boolean bAskFirst)
	{
		boolean bRet=false;

		String sVal = theField.getText();
		// The text is compared with the selected item by equals, so only an equal String counts as
		// already accepted.
		if(sVal.equals( box.getSelectedItem() ) )
		{
			bRet = true;
		}
		else if (!bAskFirst || (SbMessage.askYesNoQuestion("Value '"+sVal+"' not in list.  Would you like to add it?")
			== SbMessage.YES_OPTION) )
		{
			box.addItem( sVal );
			bRet = true;
		}
		return bRet;
	}

	public void focusLost(FocusEvent fe)
	{
        sLastValue = "";
		// Clearing sLastValue lets the next focus gain reseed it; revalidating afterwards makes
		// the combo's layout reflect any item just added.
		if(!isCurrentValueOK(false))
		{
			theField.requestFocus();
		}
		box.invalidate();
		box.validate();
	}

	public void focusGained(FocusEvent fe)
	{
		// The cast requires getItem to return a String here.
		sLastValue = (String)getItem();
	}

}
